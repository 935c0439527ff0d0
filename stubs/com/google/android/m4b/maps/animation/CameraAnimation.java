// Plain stand-in of an absent map SDK class: an animation that writes its current camera into a camera state.
package com.google.android.m4b.maps.animation;

import com.google.android.m4b.maps.tile.CameraState;

public interface CameraAnimation {
    boolean apply(CameraState camera);

    void setTargets(CameraState target);
}
