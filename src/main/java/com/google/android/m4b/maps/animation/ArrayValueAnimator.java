/*
 * Steps through a fixed array of at least two values, showing whichever element the interpolated
 * fraction points at instead of blending two values.
 */
package com.google.android.m4b.maps.animation;

import android.view.animation.Interpolator;

import com.google.android.m4b.maps.util.Preconditions;

public final class ArrayValueAnimator<V> extends ValueAnimation<V> {
    private final V[] values;

    @Override
    protected final void setStart(V start) {
        this.start = start;
    }

    @Override
    protected final void update(long timestamp) {
        float position = valueAt(timestamp) * (this.values.length - 1);
        // The fraction is scaled to the index range, truncated and clamped, so an interpolator
        // output outside 0..1 still picks a valid element; with three values, 0.6 gives 1.2 and
        // index 1, and only 1.0 reaches the last.
        this.current = this.values[Math.min(Math.max((int) position, 0), this.values.length - 1)];
    }

    @Override
    protected final void setEnd(V end) {
        this.end = end;
    }

    @Override
    protected final void setCurrent(V current) {
        this.current = current;
    }

    public ArrayValueAnimator(Interpolator interpolator, V[] values) {
        super(interpolator);
        Preconditions.checkArgument(values.length >= 2);
        this.values = values;
        this.initialized = true;
        this.start = this.values[0];
        this.end = this.values[this.values.length - 1];
        this.current = this.values[0];
    }
}
