// Plain stand-in of an absent map SDK class: zooms the Street View camera by an amount about a focus point.
package com.google.android.m4b.maps.animation;

public final class ZoomAction implements GestureAction {
    public final float amount;
    public final float focusX;
    public final float focusY;

    public ZoomAction(float amount, float focusX, float focusY) {
        this.amount = amount;
        this.focusX = focusX;
        this.focusY = focusY;
    }
}
