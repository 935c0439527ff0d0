// Plain stand-in of an absent map SDK class: one Vector2D per thread.
package com.google.android.m4b.maps.geometry;

public final class Vector2DLocal extends ThreadLocal<Vector2D> {
    @Override
    protected Vector2D initialValue() {
        return new Vector2D();
    }
}
