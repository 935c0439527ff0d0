/*
 * Resizes a ground overlay by animating its dimensions through a float table supplied by the
 * caller, repeating endlessly in one direction. The constructor configures and starts the
 * ObjectAnimator with the given duration and start delay. startAnimation then calls start on the
 * new instance and returns it, so the caller can cancel it later.
 */
package com.welretix.tms.droid.tasker.gis.layers.overlay.animators;

import android.animation.ObjectAnimator;

import com.google.android.m4b.maps.model.GroundOverlay;
import com.welretix.tms.droid.tasker.gis.layers.animation.TagFloatEvaluator;

/**
 * Animating a ground overlay dimensions
 */
public class DimensionAnimator extends RepeatingAnimator {

    public DimensionAnimator(final GroundOverlay drawable, final float[] dimensions, final long duration, final long startDelay) {
        super();
        animator = new ObjectAnimator();
        animator.setFloatValues(dimensions);
        animator.setTarget(drawable);
        // ObjectAnimator turns this name into calls to the target's setDimensions(float) for each
        // animated value.
        animator.setPropertyName("dimensions");
        animator.setEvaluator(new TagFloatEvaluator(drawable, duration));
        animator.setDuration(duration);
        // Registering this object lets onAnimationEnd restart the animator, because
        // RepeatingAnimator handles repetition itself.
        animator.addListener(this);
        animator.setStartDelay(startDelay);
        // -1 makes onAnimationEnd restart forever in the same direction until cancel is called.
        setRepeatCount(-1);
        animator.start();
    }

    public static DimensionAnimator startAnimation(final GroundOverlay drawable, final float[] dimensions, final long duration, final long startDelay) {
        final DimensionAnimator anim = new DimensionAnimator(drawable, dimensions, duration, startDelay);
        anim.start();
        return anim;
    }
}
