/*
 * Holds triangles decoded from a stream as a flat int array of vertex coordinates, with two ints
 * per vertex and six per triangle. read parses a varint vertex count, then fills the array one
 * point at a time through Point2.readPointInto. The accessors copy one triangle's coordinates into
 * caller-supplied points, optionally shifted by an origin.
 */
package com.google.android.m4b.maps.geometry;

import java.io.DataInput;
import java.io.IOException;
import java.util.Arrays;

public final class TriangleList {
    private final int[] indices;

    private TriangleList(int[] indices) {
        this.indices = indices;
    }

    public static TriangleList read(DataInput in, DecodeContext ctx) throws IOException {
        int numIndices = VarIntCodec.readVarInt(in);
        // The count must be a multiple of three vertices, and the half-of-max limit keeps
        // numIndices * 2 from overflowing int.
        if (numIndices < 0 || numIndices > Integer.MAX_VALUE / 2 || numIndices % 3 != 0) {
            throw new IOException(new StringBuilder(44).append("Malformed TriangleList, ").append(numIndices).append(" vertices").toString());
        }
        int totalLength = numIndices * 2;
        // The array grows with the data actually read, so a short stream ends in an IOException.
        int[] indices = new int[Math.min(totalLength, 1024)];
        for (int i = 0; i < numIndices; i++) {
            if ((i * 2) + 2 > indices.length) {
                // Capacity doubles but is capped at totalLength, so the final array has exactly
                // totalLength slots; for 3000 vertices it grows 1024, 2048, 4096, then 6000.
                indices = Arrays.copyOf(indices, (int) Math.min((long) totalLength, ((long) indices.length) * 2));
            }
            Point2.readPointInto(in, ctx, indices, i);
        }
        return new TriangleList(indices);
    }

    public final int triangleCount() {
        // Each triangle takes six ints, so an array of 6000 gives 1000 triangles.
        return this.indices.length / 6;
    }

    public final void getTriangle(int indexTriangle, Point2 p0, Point2 p1, Point2 p2) {
        int offset = indexTriangle * 6;
        p0.x = this.indices[offset + 0];
        p0.y = this.indices[offset + 1];
        p1.x = this.indices[offset + 2];
        p1.y = this.indices[offset + 3];
        p2.x = this.indices[offset + 4];
        p2.y = this.indices[offset + 5];
    }

    public final void getTriangleRelativeTo(int indexTriangle, Point2 origin, Point2 p0, Point2 p1, Point2 p2) {
        int offset = indexTriangle * 6;
        // Subtracting origin from each coordinate gives positions relative to it.
        p0.x = this.indices[offset + 0] - origin.x;
        p0.y = this.indices[offset + 1] - origin.y;
        p1.x = this.indices[offset + 2] - origin.x;
        p1.y = this.indices[offset + 3] - origin.y;
        p2.x = this.indices[offset + 4] - origin.x;
        p2.y = this.indices[offset + 5] - origin.y;
    }

    public final void emitTriangles(TriangleConsumer out) {
        for (int i = 0; i < triangleCount(); i++) {
            // Each iteration builds its own array of points rather than reusing one.
            Point2[] p = new Point2[]{new Point2(), new Point2(), new Point2()};
            getTriangle(i, p[0], p[1], p[2]);
            out.add((Geometry) new Triangle(p));
        }
    }

    public final int sizeInBytes() {
        return (this.indices.length * 4) + 28;
    }

    public final boolean equals(Object other) {
        return other instanceof TriangleList ? Arrays.equals(this.indices, ((TriangleList) other).indices) : false;
    }

    public final int hashCode() {
        return Arrays.hashCode(this.indices);
    }
}
