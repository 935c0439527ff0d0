package com.google.android.m4b.maps.geometry;

/**
 * An area on the world plane that points and shapes are tested against.
 */
public interface Geometry {
    BoundingBox bounds();

    boolean containsPoint(Point2 point);

    boolean containsShape(Shape shape);
}
