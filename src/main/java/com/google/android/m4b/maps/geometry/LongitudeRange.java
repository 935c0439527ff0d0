/*
 * Represents an arc of longitude in radians on the circle from -pi to pi, where start greater than
 * end means the arc crosses the pi seam. fromBounds picks the shorter arc between two longitudes,
 * and union merges two arcs. contains, complement and the fullness checks all work from the
 * start/end order. The empty range is stored as (pi, -pi) and the full range as (-pi, pi), and
 * both are recognized by an exact difference of 2pi.
 */
package com.google.android.m4b.maps.geometry;

public final class LongitudeRange {
    private final double end;
    private final double start;

    private LongitudeRange(double start, double end, boolean unused) {
        this.start = start;
        this.end = end;
    }

    public static double toLongitude(int x) {
        // Scales the wrapped integer linearly so that 5.36870912E08 maps to pi.
        return TileMath.wrap(x) / 5.36870912E08 * 3.141592653589793;
    }

    /**
     * Gives the eastward distance from start to end, adding 2pi when end lies west of start;
     * wrappedSpan(3.0, -3.0) is about 0.283.
     */
    private static double wrappedSpan(double start, double end) {
        double diff = end - start;
        if (diff >= 0.0d) {
            return diff;
        }
        return (end + 3.141592653589793d) - (start - 3.141592653589793d);
    }

    public static LongitudeRange empty() {
        return new LongitudeRange(3.141592653589793d, -3.141592653589793d, true);
    }

    private static LongitudeRange full() {
        return new LongitudeRange(-3.141592653589793d, 3.141592653589793d, true);
    }

    public static LongitudeRange fromBounds(double start, double end) {
        // Maps -pi to pi so that both sides of the seam compare as one value.
        if (start == -3.141592653589793d) {
            start = 3.141592653589793d;
        }
        if (end == -3.141592653589793d) {
            end = 3.141592653589793d;
        }
        // The order of the ends is chosen so the arc covers at most pi. fromBounds(-3.0, 3.0)
        // would span 6.0, so its ends swap to (3.0, -3.0), the same 0.283-wide arc that crosses
        // the seam.
        if (wrappedSpan(start, end) <= 3.141592653589793d) {
            return new LongitudeRange(start, end, true);
        }
        return new LongitudeRange(end, start, true);
    }

    /**
     * True only for the empty range, stored as (pi, -pi).
     */
    private final boolean isWrappedFull() {
        return this.start - this.end == 6.283185307179586d;
    }

    public final boolean contains(double longitude) {
        if (isWrapping()) {
            // The empty range is also a wrapping range, so it is excluded explicitly.
            return (longitude >= this.start || longitude <= this.end) && !isWrappedFull();
        } else {
            return longitude >= this.start && longitude <= this.end;
        }
    }

    public final double getEnd() {
        return this.end;
    }

    public final double getStart() {
        return this.start;
    }

    public final boolean isFull() {
        return this.end - this.start == 6.283185307179586d;
    }

    public final boolean isWrapping() {
        return this.start > this.end;
    }

    public final LongitudeRange union(LongitudeRange other) {
        if (other.isWrappedFull()) {
            return this;
        }
        // If only other.end lies inside this, the result runs from other.start to this.end. If
        // neither end lies inside, either other covers this, or the smaller of the two gaps
        // between the arcs is bridged.
        if (!contains(other.start)) {
            if (contains(other.end)) {
                return new LongitudeRange(other.start, this.end, true);
            }
            if (isWrappedFull() || other.contains(this.start)) {
                return other;
            }
            if (wrappedSpan(other.end, this.start) < wrappedSpan(this.end, other.start)) {
                return new LongitudeRange(other.start, this.end, true);
            }
            return new LongitudeRange(this.start, other.end, true);
        } else if (!contains(other.end)) {
            return new LongitudeRange(this.start, other.end, true);
        } else {
            // Both ends of other lie inside this. Either other sits within this, or the two arcs
            // together go round the whole circle and the union is full.
            boolean fullSource = false;
            if (isWrapping()) {
                if (other.isWrapping()) {
                    if (other.start >= this.start && other.end <= this.end) {
                        fullSource = true;
                    }
                } else if ((other.start >= this.start || other.end <= this.end) && !isWrappedFull()) {
                    fullSource = true;
                }
            } else if (other.isWrapping()) {
                if (isFull() || other.isWrappedFull()) {
                    fullSource = true;
                }
            } else if (other.start >= this.start && other.end <= this.end) {
                fullSource = true;
            }
            return fullSource ? this : full();
        }
    }

    public final boolean equals(Object other) {
        return (other instanceof LongitudeRange) && this.start == ((LongitudeRange) other).start && this.end == ((LongitudeRange) other).end;
    }

    public final LongitudeRange complement() {
        // A range whose ends are equal complements to full; otherwise the ends swap, so the full
        // and empty ranges are complements of each other.
        return this.start == this.end ? full() : new LongitudeRange(this.end, this.start, true);
    }

    public final int hashCode() {
        long startBits = Double.doubleToLongBits(this.start);
        long endBits = Double.doubleToLongBits(this.end);
        long combined = ((startBits + 629) * 37) + endBits;
        return (int) (combined ^ (combined >>> 32));
    }

    public final String toString() {
        double d = this.start;
        double d2 = this.end;
        return new StringBuilder(52).append("[").append(d).append(", ").append(d2).append("]").toString();
    }
}
