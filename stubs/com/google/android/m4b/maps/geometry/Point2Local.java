// Plain stand-in of an absent map SDK class: one Point2 per thread.
package com.google.android.m4b.maps.geometry;

public final class Point2Local extends ThreadLocal<Point2> {
    @Override
    protected Point2 initialValue() {
        return new Point2();
    }
}
