/*
 * Mutable float 2D vector used as scratch space. Most operations change this vector and return it
 * so that calls can chain, while the static helpers write into a destination the caller supplies.
 * normalize also serves as a length query, and addRounded converts back to integer Point2
 * coordinates.
 */
package com.google.android.m4b.maps.geometry;

public final class Vector2D {
    float x;
    float y;

    public Vector2D() {
        setZero(0.0f, 0.0f);
    }

    public static Point2 addRounded(Point2 a, Vector2D b, Point2 destination) {
        // Math.round rounds halves up, so a component of -0.5 adds 0 and a component of 0.5 adds
        // 1.
        destination.set(a.x + Math.round(b.x), a.y + Math.round(b.y));
        return destination;
    }

    public static Vector2D scaleInto(Vector2D v, float scale, Vector2D destination) {
        destination.x = v.x * scale;
        destination.y = v.y * scale;
        return destination;
    }

    public static Vector2D negateInto(Vector2D v, Vector2D destination) {
        destination.x = -v.x;
        destination.y = -v.y;
        return destination;
    }

    public final Vector2D setFromPoints(Point2 a, Point2 b) {
        // The vector points from a to b; the int difference is taken before the conversion to
        // float.
        this.x = (float) (b.x - a.x);
        this.y = (float) (b.y - a.y);
        return this;
    }

    public final float dot(Vector2D other) {
        return (this.x * other.x) + (this.y * other.y);
    }

    /**
     * Returns the length measured before scaling. A zero vector stays zero instead of being
     * divided by zero, and the caller gets 0.
     */
    public final float normalize() {
        float length = (float) Math.sqrt((double) dot(this));
        if (length == 0.0f) {
            this.x = 0.0f;
            this.y = 0.0f;
        } else {
            this.x /= length;
            this.y /= length;
        }
        return length;
    }

    public final Vector2D setZero(float dx, float dy) {
        this.x = 0.0f;
        this.y = 0.0f;
        return this;
    }

    public final Vector2D set(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    public final float angle() {
        // Angle in radians from the positive x axis, in the range -pi to pi that Math.atan2
        // returns.
        return (float) Math.atan2((double) this.y, (double) this.x);
    }

    public final Vector2D copyFrom(Vector2D vector) {
        this.x = vector.x;
        this.y = vector.y;
        return this;
    }

    public final Vector2D add(Vector2D vector) {
        this.x += vector.x;
        this.y += vector.y;
        return this;
    }

    public final String toString() {
        float f = this.x;
        float f2 = this.y;
        return new StringBuilder(33).append("(").append(f).append(",").append(f2).append(")").toString();
    }

    public final boolean equals(Object o) {
        // The runtime class must be exactly Vector2D, and both components are compared with float
        // ==.
        return this == o || (o != null && o.getClass() == Vector2D.class && this.x == ((Vector2D) o).x && this.y == ((Vector2D) o).y);
    }

    public final int hashCode() {
        return Float.floatToIntBits(this.x) ^ Float.floatToIntBits(this.y);
    }
}
