// Plain stand-in of an absent map SDK class: points of a mesh with their texture positions, kept as they are added; nothing is bound or drawn.
package com.google.android.m4b.maps.buffer;

import com.google.android.m4b.maps.stroke.GlContext;

import java.util.Arrays;

public final class MeshBuffer {
    private int[] texturePositions;
    private int size;

    MeshBuffer(int sizeLimit) {
        texturePositions = new int[Math.max(sizeLimit, 1) * 2];
    }

    /** Adds count points at the texture position (x, y). */
    public void add(int x, int y, int count) {
        if (texturePositions.length < (size + count) * 2) {
            texturePositions = Arrays.copyOf(texturePositions, Math.max(texturePositions.length * 2, (size + count) * 2));
        }
        for (int i = 0; i < count; i++) {
            texturePositions[size * 2] = x;
            texturePositions[size * 2 + 1] = y;
            size++;
        }
    }

    public int size() {
        return size;
    }

    public int getByteSize() {
        return texturePositions.length * 4;
    }

    public void bind(GlContext glContext) {
    }

    public void draw(GlContext glContext) {
    }

    public void release(GlContext glContext) {
    }
}
