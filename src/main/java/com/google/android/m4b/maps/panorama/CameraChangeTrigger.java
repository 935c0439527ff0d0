/*
 * Runnable that the controller posts to its UI handler so the camera-change listener is notified
 * after a camera update.
 */
package com.google.android.m4b.maps.panorama;

final class CameraChangeTrigger implements Runnable {
    private final PanoramaController controller;

    CameraChangeTrigger(PanoramaController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        controller.triggerOnCameraChangeListener();
    }
}
