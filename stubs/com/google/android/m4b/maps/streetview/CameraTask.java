// Plain stand-in of an absent map SDK class: one camera move: the state it starts from, its callback and its log.
package com.google.android.m4b.maps.streetview;

final class CameraTask {
    final CameraState cameraState;
    final CameraCallback cameraCallback;
    final CameraEventLog cameraEventLog;

    CameraTask(CameraState cameraState, CameraCallback cameraCallback, CameraEventLog cameraEventLog) {
        this.cameraState = cameraState;
        this.cameraCallback = cameraCallback;
        this.cameraEventLog = cameraEventLog;
    }
}
