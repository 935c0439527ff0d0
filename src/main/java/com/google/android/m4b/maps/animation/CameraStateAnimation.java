/*
 * Animates a camera center vector, blending start and end by the interpolated fraction into one
 * current vector.
 */
package com.google.android.m4b.maps.animation;

import android.view.animation.Interpolator;

import com.google.android.m4b.maps.geometry.IntVector3;

public final class CameraStateAnimation extends ValueAnimation<IntVector3> {
    @Override
    protected final void setStart(IntVector3 value) {
        // Passes the value to set on the vector allocated in the constructor, so start, end and
        // current keep the same objects for the animation's whole life.
        IntVector3 source = value;
        ((IntVector3) this.start).set(source);
    }

    @Override
    protected final void setEnd(IntVector3 value) {
        IntVector3 source = value;
        ((IntVector3) this.end).set(source);
    }

    @Override
    protected final void setCurrent(IntVector3 value) {
        IntVector3 source = value;
        ((IntVector3) this.current).set(source);
    }

    public CameraStateAnimation(Interpolator interpolator) {
        super(interpolator);
        this.start = new IntVector3();
        this.end = new IntVector3();
        this.current = new IntVector3();
    }

    @Override
    protected final void update(long timestamp) {
        float fraction = valueAt(timestamp);
        // current is passed as the output argument, so the vector that callers read is filled in
        // place.
        IntVector3.lerp((IntVector3) this.start, (IntVector3) this.end, fraction, (IntVector3) this.current);
    }
}
