// Plain stand-in of an absent map SDK class: a camera animation: each step gives the next camera state or itself.
package com.google.android.m4b.maps.camera;

import com.google.android.m4b.maps.camera.Camera;

public abstract class Animation implements Step {
    protected CameraState current;

    protected Animation(CameraState current) {
        this.current = current;
    }

    public abstract int getState();

    public abstract Step advance(Camera camera);
}
