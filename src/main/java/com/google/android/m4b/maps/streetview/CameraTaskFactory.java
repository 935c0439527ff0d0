/*
 * Stateless factory whose static create builds a CameraTask from a state, a callback and an event
 * log; INSTANCE holds no data.
 */
package com.google.android.m4b.maps.streetview;

final class CameraTaskFactory {
    public static final CameraTaskFactory INSTANCE = new CameraTaskFactory();

    private CameraTaskFactory() {
    }

    public static CameraTask create(CameraState cameraState, CameraCallback cameraCallback, CameraEventLog cameraEventLog) {
        return new CameraTask(cameraState, cameraCallback, cameraEventLog);
    }
}
