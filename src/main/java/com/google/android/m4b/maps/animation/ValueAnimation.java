/*
 * Base for animations over arbitrary values. The Android animation supplies the interpolated
 * fraction, and subclasses decide how start, end and current are stored and how update turns a
 * timestamp into current.
 */
package com.google.android.m4b.maps.animation;

import android.view.animation.Interpolator;

public abstract class ValueAnimation<V> extends FloatAnimation {
    protected V start;
    protected V end;
    protected V current;
    protected boolean initialized;

    protected abstract void setStart(V start);

    protected abstract void update(long timestamp);

    protected abstract void setEnd(V end);

    protected abstract void setCurrent(V current);

    public ValueAnimation(Interpolator interpolator) {
        super((byte) 0);
        this.initialized = false;
        setInterpolator(interpolator);
    }

    @Override
    public boolean isInitialized() {
        return this.initialized;
    }

    public final void setRange(V first, V last) {
        // A null bound leaves the range and the initialized flag unchanged.
        if (first != null && last != null) {
            setStart(first);
            setEnd(last);
            setCurrent(first);
            this.initialized = true;
        }
    }
}
