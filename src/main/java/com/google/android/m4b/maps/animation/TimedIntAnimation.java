/*
 * Plays an integer animation over a delay plus a duration. It is sampled once per frame from a
 * frame clock, and it asks that clock for another frame until the animation ends.
 */
package com.google.android.m4b.maps.animation;

import com.google.android.m4b.maps.stroke.FrameClock;

public final class TimedIntAnimation {
    private final IntInterpolator animation;

    public TimedIntAnimation(long delay, long duration, AnimationMode mode) {
        this(delay, duration, mode, 0, 0);
    }

    public TimedIntAnimation(long delay, long duration, AnimationMode mode, int initialValue, int finalValue) {
        long totalDuration = delay + duration;
        // The delay's share of the total time goes to the interpolator; a 200 ms delay with an 800
        // ms duration gives 0.2.
        this.animation = new IntInterpolator(new FractionInterpolator(((float) delay) / ((float) totalDuration)));
        this.animation.setDuration(totalDuration);
        // Ordinal 0 runs 0 to 65536, ordinal 1 runs 65536 to 0, and ordinal 2 uses the supplied
        // values; in each case the first setTarget fixes the start and the second the end.
        switch (mode.ordinal()) {
            case 0:
                this.animation.setTarget(0);
                this.animation.setTarget(65536);
                return;
            case 1:
                this.animation.setTarget(65536);
                this.animation.setTarget(0);
                return;
            case 2:
                this.animation.setTarget(initialValue);
                this.animation.setTarget(finalValue);
                return;
            default:
                return;
        }
    }

    public TimedIntAnimation(long duration, AnimationMode mode) {
        this(0L, duration, mode);
    }

    public final int advance(FrameClock frameClock) {
        long time = frameClock.getTime();
        // Started lazily on the first advance, so Android takes the start time from the first
        // sampled frame instead of from construction.
        if (!this.animation.hasStarted()) {
            this.animation.start();
        }
        this.animation.update(time);
        int value = this.animation.getCurrent();
        if (!this.animation.hasEnded()) {
            frameClock.requestFrame();
        }
        return value;
    }
}
