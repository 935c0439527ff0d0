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

    // The same junction under the names PolylineExtruder reads: the points and vectors are the
    // objects above, and the numbers are copied from theirs by copyScalars.
    public final Point2 point = current;
    public final Point2 startPoint = prev;
    /**
     * As they stand, the in/out directions are the normals, and the in/out normals are the
     * perpendiculars, not prevDir or nextDir.
     */
    public final Vector2D inDirection = prevNormal;
    public final Vector2D outDirection = nextNormal;
    public final Vector2D inNormal = prevPerp;
    public final Vector2D outNormal = nextPerp;
    public final Vector2D miterNormal = miter;
    /**
     * These numbers hold what copyScalars last copied. They do not follow later changes to the
     * fields they come from.
     */
    public float length;
    public float overlap;
    public float miterLength;
    public float bendX;
    public float bendY;

    /**
     * Called by LineCursor.computeJunction once it has filled the buffer.
     */
    void copyScalars() {
        length = prevLength;
        overlap = extrusionOffset;
        miterLength = extrusion;
        // bendX takes the right scale and bendY the left.
        bendX = rightScale;
        bendY = leftScale;
    }
}
