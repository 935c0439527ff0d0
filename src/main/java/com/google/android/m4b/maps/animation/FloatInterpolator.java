/*
 * Animates one float toward a target that may change mid-run, blending a start and an end value by
 * the interpolated fraction.
 */
package com.google.android.m4b.maps.animation;

import android.view.animation.Interpolator;

public final class FloatInterpolator extends FloatAnimation {
    private float startValue;
    private float endValue;
    private float currentValue;
    private boolean initialized;

    public FloatInterpolator(Interpolator interpolator) {
        super((byte) 0);
        this.initialized = false;
        setInterpolator(interpolator);
    }

    public final float getTarget() {
        return this.endValue;
    }

    public final void setTarget(float endValue) {
        // The first target sets all three values, so nothing moves; later targets start from the
        // current value, so a retarget continues from where the value is.
        if (!this.initialized) {
            this.startValue = endValue;
            this.endValue = endValue;
            this.currentValue = endValue;
            this.initialized = true;
            return;
        }
        this.startValue = this.currentValue;
        this.endValue = endValue;
    }

    public final float getCurrent() {
        return this.currentValue;
    }

    public final void update(long timestamp) {
        float fraction = valueAt(timestamp);
        // Start 10, end 20 and fraction 0.5 give 15; a fraction above 1 from an overshooting
        // interpolator carries the value past the end.
        this.currentValue = this.startValue + ((this.endValue - this.startValue) * fraction);
    }

    @Override
    public final boolean isInitialized() {
        return this.initialized;
    }
}
