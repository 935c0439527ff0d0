/*
 * Runnable that the controller posts with zero delay when a transition finishes, so panorama
 * listeners are notified afterwards on the UI thread.
 */
package com.google.android.m4b.maps.panorama;

final class PanoramaFinishedTrigger implements Runnable {
    private final PanoramaController controller;

    PanoramaFinishedTrigger(PanoramaController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        controller.triggerOnPanoramaFinishedListener();
    }
}
