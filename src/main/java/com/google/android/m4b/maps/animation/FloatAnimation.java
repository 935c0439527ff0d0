/*
 * Turns an Android Animation into a sampled number: valueAt runs getTransformation for a
 * timestamp, and the interpolated fraction handed to applyTransformation is stored and returned.
 */
package com.google.android.m4b.maps.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FloatAnimation extends Animation {
    private float value;

    public FloatAnimation() {
    }

    public FloatAnimation(byte ignored) {
        this();
    }

    protected final float valueAt(long timestamp) {
        getTransformation(timestamp, null);
        return this.value;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        this.value = interpolatedTime;
    }
}
