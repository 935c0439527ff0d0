// Plain stand-in of an absent map SDK class: keeps its damping and runs linearly.
package com.google.android.m4b.maps.animation;

import android.view.animation.Interpolator;

public final class DampedInterpolator implements Interpolator {
    private final float damping;

    public DampedInterpolator(float damping) {
        this.damping = damping;
    }

    @Override
    public float getInterpolation(float input) {
        return input;
    }
}
