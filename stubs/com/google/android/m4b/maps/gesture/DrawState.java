// Plain stand-in of an absent map SDK class: the pass a tile overlay is drawing.
package com.google.android.m4b.maps.gesture;

public class DrawState {
    private final RenderTask pass;
    private final int level;
    private final RenderMode mode;

    public DrawState(RenderTask pass, int level, RenderMode mode) {
        this.pass = pass;
        this.level = level;
        this.mode = mode;
    }

    public RenderTask getPass() {
        return pass;
    }

    public int getLevel() {
        return level;
    }

    public RenderMode getMode() {
        return mode;
    }
}
