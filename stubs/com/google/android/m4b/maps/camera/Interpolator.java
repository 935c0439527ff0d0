// Plain stand-in of an absent map SDK class: keeps camera states within the camera's limits.
package com.google.android.m4b.maps.camera;

public interface Interpolator {
    CameraState constrain(CameraState state);
}
