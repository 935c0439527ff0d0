/*
 * Runnable that carries a change count captured when it was posted and returns it to the camera
 * controller on run, so stale notifications can be told apart from current ones.
 */
package com.google.android.m4b.maps.streetview;

final class CameraChangeFinishedTask implements Runnable {
    private final CameraController controller;
    private final int changeCount;

    CameraChangeFinishedTask(CameraController cameraController, int expectedChangeCount) {
        this.controller = cameraController;
        this.changeCount = expectedChangeCount;
    }

    @Override
    public final void run() {
        this.controller.onCameraChangeFinished(this.changeCount);
    }
}
