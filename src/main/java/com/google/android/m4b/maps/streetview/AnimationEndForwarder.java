/*
 * Passes only the end of an animation on to the overlay's onAnimationFinished, so the overlay can
 * react once its animation completes; start and repeat events are ignored.
 */
package com.google.android.m4b.maps.streetview;

import android.view.animation.Animation;

final class AnimationEndForwarder implements Animation.AnimationListener {
    private final AnimatedOverlay overlay;

    AnimationEndForwarder(AnimatedOverlay animatedOverlay) {
        this.overlay = animatedOverlay;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.overlay.onAnimationFinished();
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
