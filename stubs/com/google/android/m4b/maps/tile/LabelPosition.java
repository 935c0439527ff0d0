// Plain stand-in of an absent map SDK class: where a label stands, and its rotation.
package com.google.android.m4b.maps.tile;

import com.google.android.m4b.maps.geometry.IntVector3;

public class LabelPosition {
    private final IntVector3 location;
    private final float rotation;
    private final int flags;

    public LabelPosition(IntVector3 location, float rotation, int flags) {
        this.location = location;
        this.rotation = rotation;
        this.flags = flags;
    }

    public IntVector3 getLocation() {
        return location;
    }

    public boolean isRotated() {
        return rotation != 0;
    }

    public float getRotation() {
        return rotation;
    }
}
