/*
 * Represents an axis-aligned integer rectangle by its inclusive min and max corners, and plugs it
 * into Shape with direct coordinate comparisons in place of the generic vertex-based tests.
 * Factory methods build a box from a center and radius or from an array of points. include grows a
 * box in place so it also covers another box. vertex exposes the four corners in a fixed loop
 * order; the two mixed corners are created lazily and dropped whenever include changes the
 * extremes.
 */
package com.google.android.m4b.maps.geometry;

public final class BoundingBox extends Shape {
    protected Point2 max;
    protected Point2 min;
    /**
     * Lazily built corners: vertex10 is (max.x, min.y) for vertex(0) and vertex01 is (min.x,
     * max.y) for vertex(2). A null value means the corner must be rebuilt from the current min and
     * max.
     */
    private volatile Point2 vertex01 = null;
    private volatile Point2 vertex10 = null;

    /**
     * Keeps the given Point2 objects themselves, so a later include mutates the caller's points.
     * Callers are expected to pass min <= max on both axes.
     */
    public BoundingBox(Point2 min, Point2 max) {
        this.min = min;
        this.max = max;
    }

    public static BoundingBox fromPoint(Point2 center, int radius) {
        return fromCenter(center.x, center.y, radius);
    }

    /**
     * Needs at least one point, because points[0] seeds the extremes. For (3,7), (-1,2) and (5,4)
     * the result is min (-1,2) and max (5,7).
     */
    public static BoundingBox boundingOf(Point2[] points) {
        Point2 point0 = points[0];
        int minX = point0.x;
        int minY = point0.y;
        int maxX = minX;
        int maxY = minY;
        for (int i = 1; i < points.length; i++) {
            Point2 point = points[i];
            minX = Math.min(minX, point.x);
            maxX = Math.max(maxX, point.x);
            minY = Math.min(minY, point.y);
            maxY = Math.max(maxY, point.y);
        }
        return new BoundingBox(new Point2(minX, minY), new Point2(maxX, maxY));
    }

    /**
     * For center (10,20) and radius 5 the box spans (5,15) to (15,25), so width and height both
     * come out as twice the radius.
     */
    public static BoundingBox fromCenter(int centerX, int centerY, int radius) {
        return new BoundingBox(new Point2(centerX - radius, centerY - radius), new Point2(centerX + radius, centerY + radius));
    }

    final void include(BoundingBox other) {
        this.min.x = Math.min(this.min.x, other.min.x);
        this.min.y = Math.min(this.min.y, other.min.y);
        this.max.x = Math.max(this.max.x, other.max.x);
        this.max.y = Math.max(this.max.y, other.max.y);
        // The cached mixed corners were built from the old extremes, so they are cleared and
        // rebuilt on next use.
        this.vertex10 = null;
        this.vertex01 = null;
    }

    /**
     * Points on an edge count as inside.
     */
    public final boolean containsPoint(Point2 p) {
        return p.x >= this.min.x && p.x <= this.max.x && p.y >= this.min.y && p.y <= this.max.y;
    }

    public final boolean containsShape(Shape s) {
        // Compares against the other shape's bounding box, so a non-rectangular shape counts as
        // contained whenever its box is.
        BoundingBox other = s.bounds();
        return this.min.x <= other.min.x && this.min.y <= other.min.y && this.max.x >= other.max.x && this.max.y >= other.max.y;
    }

    /**
     * Rectangles that only share an edge or a corner count as intersecting. Any other shape falls
     * back to the vertex and edge tests in Shape.
     */
    public final boolean intersects(Shape s) {
        if (!(s instanceof BoundingBox)) {
            return super.intersects(s);
        }
        BoundingBox other = (BoundingBox) s;
        return this.min.x <= other.max.x && this.min.y <= other.max.y && this.max.x >= other.min.x && this.max.y >= other.min.y;
    }

    public final BoundingBox bounds() {
        return this;
    }

    public final int vertexCount() {
        return 4;
    }

    /**
     * Corners run (max.x,min.y), max, (min.x,max.y), min. Shape closes the loop by pairing vertex
     * 0 with lastVertex, which is min.
     */
    public final Point2 vertex(int index) {
        switch (index) {
            case 0:
                if (this.vertex10 == null) {
                    this.vertex10 = new Point2(this.max.x, this.min.y);
                }
                return this.vertex10;
            case 1:
                return this.max;
            case 2:
                if (this.vertex01 == null) {
                    this.vertex01 = new Point2(this.min.x, this.max.y);
                }
                return this.vertex01;
            case 3:
                return this.min;
            default:
                throw new ArrayIndexOutOfBoundsException();
        }
    }

    public final Point2 lastVertex() {
        return this.min;
    }

    public final Point2 getMin() {
        return this.min;
    }

    public final Point2 getMax() {
        return this.max;
    }

    /**
     * Integer division truncates toward zero, so min.x -3 and max.x 0 give a center x of -1.
     */
    public final Point2 center() {
        return new Point2((this.min.x + this.max.x) / 2, (this.min.y + this.max.y) / 2);
    }

    public final int width() {
        return this.max.x - this.min.x;
    }

    public final int height() {
        return this.max.y - this.min.y;
    }

    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BoundingBox)) {
            return false;
        }
        BoundingBox other = (BoundingBox) o;
        if (!other.max.equals(this.max) || !other.min.equals(this.min)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        return ((this.max.hashCode() + 31) * 31) + this.min.hashCode();
    }

    public final String toString() {
        String valueOf = String.valueOf(this.min);
        String valueOf2 = String.valueOf(this.max);
        // The capacity adds 4 for the "[", the ", " and the "]" around the two corner strings.
        return new StringBuilder((valueOf.length() + 4) + valueOf2.length()).append("[").append(valueOf).append(", ").append(valueOf2).append("]").toString();
    }
}
