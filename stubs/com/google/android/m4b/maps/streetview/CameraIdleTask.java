// Plain stand-in of an absent map SDK class: posted when the camera comes to rest; it tells the controller that the animated move ended.
package com.google.android.m4b.maps.streetview;

final class CameraIdleTask implements Runnable {
    private final CameraController controller;

    CameraIdleTask(CameraController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.notifyMovementEnd();
    }
}
