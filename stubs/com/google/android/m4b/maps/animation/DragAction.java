// Plain stand-in of an absent map SDK class: turns the Street View camera by a drag, in degrees.
package com.google.android.m4b.maps.animation;

public final class DragAction implements GestureAction {
    public final float dx;
    public final float dy;

    public DragAction(float dx, float dy) {
        this.dx = dx;
        this.dy = dy;
    }
}
