// Plain stand-in of an absent map SDK class: a buffer of texture coordinates, kept as they are added; binds nothing.
package com.google.android.m4b.maps.buffer;

import com.google.android.m4b.maps.gl.GlState;

import java.util.Arrays;

public class TexCoordBuffer {
    private int[] coords = new int[0];
    private int count;

    /** Makes room for vertexCount more pairs beyond those already added. */
    public void reserve(int vertexCount) {
        if (coords.length < (count + vertexCount) * 2) {
            coords = Arrays.copyOf(coords, (count + vertexCount) * 2);
        }
    }

    /** Adds one vertex's pair, in fixed-point texture units. */
    public void addTexCoord(int u, int v) {
        reserve(1);
        coords[count * 2] = u;
        coords[count * 2 + 1] = v;
        count++;
    }

    public void bind(GlState state) {
    }
}
