// Plain stand-in of an absent map SDK class: what a frame is drawn for.
package com.google.android.m4b.maps.gesture;

public class DrawContext {
    private final DrawMode mode;

    public DrawContext(DrawMode mode) {
        this.mode = mode;
    }

    public DrawMode getMode() {
        return mode;
    }
}
