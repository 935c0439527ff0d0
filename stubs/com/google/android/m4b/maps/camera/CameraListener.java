// Plain stand-in of an absent map SDK class: told of camera events.
package com.google.android.m4b.maps.camera;

public interface CameraListener {
    default void onCameraEvent(CameraEvent cameraEvent) {
    }
}
