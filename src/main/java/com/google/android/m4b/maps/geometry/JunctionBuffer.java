package com.google.android.m4b.maps.geometry;

/**
 * The geometry at one vertex of an extruded line that LineCursor.computeJunction fills: the
 * vertex and its neighbours, the directions, unit normals and perpendiculars of the segments in
 * and out, and the miter with its scales.
 */
public final class JunctionBuffer {
    public final Point2 prev = new Point2();
    public final Point2 current = new Point2();
    public final Point2 next = new Point2();
    public final Vector2D prevDir = new Vector2D();
    public final Vector2D prevNormal = new Vector2D();
    public final Vector2D prevPerp = new Vector2D();
    public final Vector2D nextDir = new Vector2D();
    public final Vector2D nextNormal = new Vector2D();
    public final Vector2D nextPerp = new Vector2D();
    public final Vector2D miter = new Vector2D();
    public float prevLength;
    public float nextLength;
    public float extrusion;
    public float extrusionOffset;
    public float leftScale;
    public float rightScale;
    public int type;
}
