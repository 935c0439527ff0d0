// Plain stand-in of an absent map SDK class: a camera animation that ends at once on its target.
package com.google.android.m4b.maps.gesture;

import com.google.android.m4b.maps.camera.Animation;
import com.google.android.m4b.maps.camera.Camera;
import com.google.android.m4b.maps.camera.CameraState;
import com.google.android.m4b.maps.camera.Step;

public class InterpolatedAnimation extends Animation {
    private final CameraState target;

    public InterpolatedAnimation(CameraState from, CameraState target, int durationMillis, boolean eased,
            float delay) {
        super(from);
        this.target = target;
    }

    @Override
    public int getState() {
        return 0;
    }

    @Override
    public Step advance(Camera camera) {
        current = target;
        return target;
    }
}
