// Plain stand-in of an absent map SDK class: runs camera callbacks.
package com.google.android.m4b.maps.streetview;

import com.google.android.m4b.maps.tile.CameraUpdate;

public interface CameraCallbackHandler {
    void dispatch(CameraCallback callback);

    void invoke();

    default void onCameraMove() {
    }

    default void onCameraUpdate(CameraUpdate cameraUpdate) {
    }

    default void setIndoorState(CameraState indoorState) {
    }
}
