// Plain stand-in of an absent map SDK class: one item of a stroke pattern: its type (0 dash, 1 dot, 2 gap) and length.
package com.google.android.m4b.maps.model;

public class PatternItem {
    private final int type;
    private final float length;

    public PatternItem(int type, float length) {
        this.type = type;
        this.length = length;
    }

    public int getType() {
        return type;
    }

    public float getLength() {
        return length;
    }
}
