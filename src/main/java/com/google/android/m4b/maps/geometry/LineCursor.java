/*
 * Walks a Polyline2 one vertex at a time, keeping the nearest neighbour on each side whose point
 * differs from the current one, and turns that neighbourhood into stroke joint geometry. bind must
 * run before advance or computeJunction. reset returns the cursor to the unbound state, where
 * every index is -1 and the position queries report false. findIndex does every neighbour search:
 * it skips repeated points, wraps on closed lines, and uses -1 to mean there is no neighbour in
 * that direction. computeJunction reads the three indices and writes its results only into the
 * caller's JunctionBuffer.
 */
package com.google.android.m4b.maps.geometry;

import com.google.android.m4b.maps.util.Preconditions;

public final class LineCursor {
    /**
     * Index of the previous distinct vertex, or -1 at the start of an open line or when unbound.
     */
    private int backIndex;
    private int curIndex;
    private int forwardIndex;
    private Polyline2 line;

    public LineCursor() {
        reset();
    }

    private static float clamp01(float x) {
        return Math.max(0.0f, Math.min(1.0f, x));
    }

    /**
     * Steps one vertex at a time from idxCur, wrapping on closed lines, until it reaches a point
     * that differs from the one at idxCur. Returns -1 past either end of an open line, or when the
     * walk comes back to idxCur because every point is equal. For an open line with points A, A,
     * B, a forward search from 0 skips index 1 and returns 2.
     */
    private static int findIndex(Polyline2 line, int idxCur, boolean searchForward) {
        int idxNext = idxCur;
        while (true) {
            if (searchForward) {
                if (idxNext < line.getPointCount() - 1) {
                    idxNext++;
                } else {
                    idxNext = line.isClosed() ? 0 : -1;
                }
            } else if (idxNext > 0) {
                idxNext--;
            } else {
                idxNext = line.isClosed() ? line.getPointCount() - 1 : -1;
            }
            if (idxNext == idxCur) {
                return -1;
            }
            if (idxNext == -1) {
                return idxNext;
            }
            if (!line.pointsEqual(idxCur, idxNext)) {
                return idxNext;
            }
        }
    }

    private final boolean isBound() {
        return this.line != null;
    }

    public final void bind(Polyline2 line, int idxCur) {
        Preconditions.checkNotNull(line, "line must not be null");
        Preconditions.checkArgument(line.getPointCount() > 0, new StringBuilder(26).append("Invalid idxCur=0").toString());
        // The cursor always starts at the first vertex.
        int idxForward = findIndex(line, 0, true);
        int idxBack = findIndex(line, 0, false);
        // At least one side must have a distinct point, because a line whose points are all equal
        // gives no direction.
        if (idxBack != -1 || idxForward != -1) {
            this.line = line;
            this.curIndex = 0;
            this.forwardIndex = idxForward;
            this.backIndex = idxBack;
            return;
        }
        throw new IllegalArgumentException("line degenerates to single vertex");
    }

    public final boolean isAtStart() {
        return isBound() && this.backIndex == -1;
    }

    public final boolean isAtEnd() {
        return isBound() && this.forwardIndex == -1;
    }

    public final boolean hasPrevious() {
        return isBound() && this.backIndex != -1 && this.curIndex > this.backIndex;
    }

    public final boolean hasNext() {
        return isBound() && this.forwardIndex != -1 && this.curIndex > this.forwardIndex;
    }

    public final void reset() {
        this.line = null;
        this.curIndex = -1;
        this.forwardIndex = -1;
        this.backIndex = -1;
    }

    public final boolean advance() {
        if (!isBound() || isAtEnd() || hasNext()) {
            return false;
        }
        // The old current vertex becomes the back neighbour directly, since it already differs
        // from the new current one; only the forward side needs a fresh search.
        this.backIndex = this.curIndex;
        this.curIndex = this.forwardIndex;
        this.forwardIndex = findIndex(this.line, this.curIndex, true);
        return true;
    }

    /**
     * Fills output with the geometry of the joint at the current vertex: neighbour points, unit
     * directions, left perpendiculars, segment lengths, miter direction and extrusion. scratch is
     * passed to getSegmentInto with each lookup. Throws when unbound.
     */
    public final void computeJunction(Point2 scratch, float leftExtrusionDist, float rightExtrusionDist, JunctionBuffer output) {
        Preconditions.checkNotNull(scratch, "origin must not be null");
        Preconditions.checkArgument(leftExtrusionDist >= 0.0f, "leftExtrusionDist must be >= 0");
        Preconditions.checkArgument(rightExtrusionDist >= 0.0f, "rightExtrusionDist must be >= 0");
        Preconditions.checkNotNull(output, "output buffer must not be null");
        if (isBound()) {
            float length;
            float newX;
            this.line.getSegmentInto(this.curIndex, scratch, output.current);
            if (isAtStart()) {
                // At an open end the missing neighbour collapses onto the current point with zero
                // direction and zero length, so the joint becomes a cap.
                output.prev.set(output.current);
                output.prevDir.setZero(0.0f, 0.0f);
                output.prevNormal.setZero(0.0f, 0.0f);
                output.prevPerp.setZero(0.0f, 0.0f);
                output.prevLength = 0.0f;
            } else {
                this.line.getSegmentInto(this.backIndex, scratch, output.prev);
                // prevDir points from the current vertex back toward the previous one. normalize
                // leaves the unit vector in prevNormal and returns the segment length.
                output.prevDir.setFromPoints(output.current, output.prev);
                output.prevLength = output.prevNormal.copyFrom(output.prevDir).normalize();
                output.prevPerp.copyFrom(output.prevNormal);
                // Mapping (x, y) to (-y, x) turns the normal 90 degrees counterclockwise into its
                // perpendicular.
                newX = -output.prevPerp.y;
                output.prevPerp.y = output.prevPerp.x;
                output.prevPerp.x = newX;
            }
            if (isAtEnd()) {
                output.next.set(output.current);
                output.nextDir.setZero(0.0f, 0.0f);
                output.nextNormal.setZero(0.0f, 0.0f);
                output.nextPerp.setZero(0.0f, 0.0f);
                output.nextLength = 0.0f;
            } else {
                this.line.getSegmentInto(this.forwardIndex, scratch, output.next);
                output.nextDir.setFromPoints(output.current, output.next);
                output.nextLength = output.nextNormal.copyFrom(output.nextDir).normalize();
                output.nextPerp.copyFrom(output.nextNormal);
                newX = -output.nextPerp.y;
                output.nextPerp.y = output.nextPerp.x;
                output.nextPerp.x = newX;
            }
            output.extrusion = rightExtrusionDist;
            output.extrusionOffset = 0.0f;
            // At the start the miter is the reversed perpendicular of the next segment, and at the
            // end it is the perpendicular of the previous segment; both cases use scales 1 and 0.
            if (isAtStart()) {
                output.type = 0;
                output.leftScale = 1.0f;
                output.rightScale = 0.0f;
                output.miter.copyFrom(output.nextPerp);
                output.miter.x = -output.miter.x;
                output.miter.y = -output.miter.y;
            } else if (isAtEnd()) {
                output.type = 0;
                output.leftScale = 1.0f;
                output.rightScale = 0.0f;
                output.miter.copyFrom(output.prevPerp);
            } else {
                // Both normals point away from the current vertex, so their normalized sum bisects
                // the corner. When the two segments are collinear and run in opposite directions,
                // the sum is zero and the joint is handled like the end cap.
                output.miter.copyFrom(output.prevNormal).add(output.nextNormal).normalize();
                if (output.miter.x == 0.0f && output.miter.y == 0.0f) {
                    output.type = 0;
                    output.leftScale = 1.0f;
                    output.rightScale = 0.0f;
                    output.miter.copyFrom(output.prevPerp);
                    output.copyScalars();
                    return;
                }
                Vector2D a = output.prevDir;
                Vector2D b = output.nextDir;
                // The sign of the cross product of the two directions picks the joint type: a
                // negative value gives type 1 and anything else gives type 2. Type 2 then uses the
                // right extrusion distance in place of the left.
                output.type = (a.x * b.y) - (a.y * b.x) < 0.0f ? 1 : 2;
                output.leftScale = clamp01(Math.abs(output.miter.dot(output.prevPerp)));
                output.rightScale = clamp01(output.miter.dot(output.prevNormal));
                if (output.type != 1) {
                    leftExtrusionDist = rightExtrusionDist;
                }
                // The extrusion is the smaller of the shorter segment length over rightScale and
                // the distance over leftScale, but never below the distance unless the distance is
                // zero. Take prev (-10,0), current (0,0), next (0,10) and distance 2: the miter is
                // about (-0.707,0.707), the cross product of -100 gives type 1, and both scales
                // are 0.707. The extrusion is then min(14.14, 2.83) = 2.83, and extrusionOffset is
                // 2.0.
                length = Math.min(output.prevLength, output.nextLength);
                float rightMaxDist = output.rightScale;
                float scale = output.leftScale;
                length = Math.min(length / rightMaxDist, leftExtrusionDist / scale);
                if (leftExtrusionDist == 0.0f) {
                    length = 0.0f;
                } else {
                    length = Math.max(leftExtrusionDist, length);
                }
                output.extrusion = length;
                output.extrusionOffset = output.extrusion * output.rightScale;
            }
            output.copyScalars();
        } else {
            throw new IllegalStateException("Unable to compute junction geometry when unbound");
        }
    }
}
