/*
 * Animates one int toward a changeable target, blending start and end by the interpolated fraction
 * and rounding each result to the nearest int.
 */
package com.google.android.m4b.maps.animation;

import android.view.animation.Interpolator;

public final class IntInterpolator extends FloatAnimation {
    private int startValue;
    private int endValue;
    private int currentValue;
    private boolean initialized;

    public IntInterpolator(Interpolator interpolator) {
        super((byte) 0);
        this.initialized = false;
        setInterpolator(interpolator);
    }

    public final int getTarget() {
        return this.endValue;
    }

    public final void setTarget(int endValue) {
        // The first target snaps start, end and current together; each later one keeps the current
        // value as the new start.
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

    public final int getCurrent() {
        return this.currentValue;
    }

    public final void update(long timestamp) {
        float fraction = valueAt(timestamp);
        int from = this.startValue;
        // The blend is done in float and then rounded, so start 0, end 3 and fraction 0.5 give
        // 1.5, which becomes 2.
        this.currentValue = Math.round(from + ((this.endValue - from) * fraction));
    }

    @Override
    public final boolean isInitialized() {
        return this.initialized;
    }
}
