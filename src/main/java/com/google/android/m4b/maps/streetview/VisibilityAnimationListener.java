/*
 * Shows the overlay when an animation starts and hides it when the animation ends, using View
 * visibility codes 0 (VISIBLE) and 8 (GONE); repeats change nothing.
 */
package com.google.android.m4b.maps.streetview;

import android.view.animation.Animation;

final class VisibilityAnimationListener implements Animation.AnimationListener {
    private final AnimatedOverlay overlay;

    VisibilityAnimationListener(AnimatedOverlay animatedOverlay) {
        this.overlay = animatedOverlay;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        this.overlay.setVisibility(0);
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.overlay.setVisibility(8);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
