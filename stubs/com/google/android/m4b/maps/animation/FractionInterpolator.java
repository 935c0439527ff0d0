// Plain stand-in of an absent map SDK class: holds at 0 for the given fraction of the time, then runs linearly to 1.
package com.google.android.m4b.maps.animation;

import android.view.animation.Interpolator;

public final class FractionInterpolator implements Interpolator {
    private final float delayFraction;

    public FractionInterpolator(float delayFraction) {
        this.delayFraction = delayFraction;
    }

    @Override
    public float getInterpolation(float input) {
        if (input <= delayFraction || delayFraction >= 1f) {
            return input >= 1f ? 1f : 0f;
        }
        return (input - delayFraction) / (1f - delayFraction);
    }
}
