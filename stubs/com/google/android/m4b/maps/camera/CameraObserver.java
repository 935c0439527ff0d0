// Plain stand-in of an absent map SDK class: told when the camera changed.
package com.google.android.m4b.maps.camera;

public interface CameraObserver {
    void onCameraChange();
}
