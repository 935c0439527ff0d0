// Plain stand-in of an absent map SDK class: told of camera events.
package com.google.android.m4b.maps.camera;

import com.google.android.m4b.maps.tile.CameraUpdate;

public interface CameraListener {
    default void onCameraEvent(CameraEvent cameraEvent) {
    }

    default void onCameraMove() {
    }

    default void onCameraUpdate(CameraUpdate cameraUpdate) {
    }

    default void onCameraIdle() {
    }
}
