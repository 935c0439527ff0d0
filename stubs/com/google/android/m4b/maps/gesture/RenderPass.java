// Plain stand-in of an absent map SDK class: one drawing pass.
package com.google.android.m4b.maps.gesture;

public class RenderPass {
    private final int index;

    public RenderPass(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public int getPass() {
        return index;
    }
}
