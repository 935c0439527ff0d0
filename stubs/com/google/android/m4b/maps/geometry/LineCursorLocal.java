// Plain stand-in of an absent map SDK class: one LineCursor per thread.
package com.google.android.m4b.maps.geometry;

public final class LineCursorLocal extends ThreadLocal<LineCursor> {
    @Override
    protected LineCursor initialValue() {
        return new LineCursor();
    }
}
