// Plain stand-in of an absent map SDK class: a two-finger pinch: the span between the fingers now and before, and its focus point.
package com.google.android.m4b.maps.gesture;

public final class ScaleEvent {
    private final float focusX;
    private final float focusY;
    private final float currentSpan;
    private final float previousSpan;

    public ScaleEvent(float focusX, float focusY, float currentSpan, float previousSpan) {
        this.focusX = focusX;
        this.focusY = focusY;
        this.currentSpan = currentSpan;
        this.previousSpan = previousSpan;
    }

    public float getFocusX() {
        return focusX;
    }

    public float getFocusY() {
        return focusY;
    }

    public float getCurrentSpan() {
        return currentSpan;
    }

    public float getPreviousSpan() {
        return previousSpan;
    }
}
