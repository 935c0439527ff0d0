// Plain stand-in of an absent map SDK class: vertices kept on the CPU, growing as they are added.
package com.google.android.m4b.maps.vertex;

import java.util.Arrays;

public class VertexBuffer {
    private float[] coords;
    private int count;

    public VertexBuffer(int capacity) {
        coords = new float[Math.max(capacity, 1) * 2];
    }

    public void addVertex(float x, float y) {
        if (count + 2 > coords.length) {
            coords = Arrays.copyOf(coords, coords.length * 2);
        }
        coords[count++] = x;
        coords[count++] = y;
    }
}
