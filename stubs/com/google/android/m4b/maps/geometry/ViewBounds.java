// Plain stand-in of an absent map SDK class: the four corners of what the camera sees.
package com.google.android.m4b.maps.geometry;

public class ViewBounds {
    private final Point2 topLeft;
    private final Point2 topRight;
    private final Point2 bottomLeft;
    private final Point2 bottomRight;

    private ViewBounds(Point2 topLeft, Point2 topRight, Point2 bottomLeft, Point2 bottomRight) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomLeft = bottomLeft;
        this.bottomRight = bottomRight;
    }

    public static ViewBounds fromCorners(Point2 topLeft, Point2 topRight, Point2 bottomLeft, Point2 bottomRight) {
        return new ViewBounds(topLeft, topRight, bottomLeft, bottomRight);
    }

    public Point2 getTopLeft() {
        return topLeft;
    }

    public Point2 getTopRight() {
        return topRight;
    }

    public Point2 getBottomLeft() {
        return bottomLeft;
    }

    public Point2 getBottomRight() {
        return bottomRight;
    }

    public BoundingBox getBoundingBox() {
        return BoundingBox.boundingOf(new Point2[] {topLeft, topRight, bottomLeft, bottomRight});
    }

    public boolean contains(Point2 point) {
        return getBoundingBox().containsPoint(point);
    }
}
