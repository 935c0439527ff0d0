/*
 * Gives every Layer method an empty default except getPreviewSize, getZIndex and handleFrame.
 * attach stores the host, so subclasses that override attach must call super.attach for host to be
 * set.
 */
package utils.mobile.integrations.camera.layers;

import utils.mobile.integrations.camera.CameraHost;

public abstract class BaseLayer implements Layer {

    protected CameraHost host;

    @Override
    public void destroy() {

    }

    @Override
    public void attach(CameraHost host) {
        this.host = host;
    }

    @Override
    public void start() {

    }

    @Override
    public boolean handleBackPress() {
        // By default a layer does not consume the back press.
        return false;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }
}
