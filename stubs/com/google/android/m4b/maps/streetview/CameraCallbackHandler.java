// Plain stand-in of an absent map SDK class: runs camera callbacks.
package com.google.android.m4b.maps.streetview;

public interface CameraCallbackHandler {
    void dispatch(CameraCallback callback);

    void invoke();
}
