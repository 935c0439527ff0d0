// Plain stand-in of an absent map SDK class: a map point with its height.
package com.google.android.m4b.maps.geometry;

public class MapPoint {
    private final Point2 point;
    private final int height;

    public MapPoint() {
        this(new Point2(), 0);
    }

    public MapPoint(Point2 point, int height) {
        this.point = point;
        this.height = height;
    }

    public Point2 getPoint() {
        return point;
    }
}
