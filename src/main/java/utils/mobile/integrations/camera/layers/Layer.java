/*
 * The set of calls a camera layer receives from its host: it is attached and started, receives
 * frames, back presses and pause/resume, reports its preview size and z-index, and is finally
 * destroyed.
 */
package utils.mobile.integrations.camera.layers;

import android.util.Size;

import androidx.camera.core.ImageProxy;

import utils.mobile.integrations.camera.CameraHost;

public interface Layer {

    Size getPreviewSize();

    int getZIndex();
    boolean handleBackPress();
    /**
     * Returning true stops the frame from reaching the layers after it.
     */
    boolean handleFrame(ImageProxy frame);

    void destroy();
    void attach(CameraHost host);
    void start();
    void onPause();
    void onResume();
}
