/*
 * Deferred redraw: when run, it refreshes the overlay with its content as read at that moment, and
 * does nothing if that content is null.
 */
package com.google.android.m4b.maps.streetview;

final class ViewRefreshTask implements Runnable {
    private final AnimatedOverlay overlay;

    ViewRefreshTask(AnimatedOverlay animatedOverlay) {
        this.overlay = animatedOverlay;
    }

    @Override
    public final void run() {
        if (this.overlay.content != null) {
            this.overlay.refresh(this.overlay.content);
        }
    }
}
