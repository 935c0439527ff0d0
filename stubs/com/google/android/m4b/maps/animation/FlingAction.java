// Plain stand-in of an absent map SDK class: keeps the Street View camera turning after a fling.
package com.google.android.m4b.maps.animation;

public final class FlingAction implements GestureAction {
    public final float dx;
    public final float dy;

    public FlingAction(float dx, float dy) {
        this.dx = dx;
        this.dy = dy;
    }
}
