// Plain stand-in of an absent map SDK class: a mesh's texture coordinates, kept on the CPU; binds nothing.
package com.google.android.m4b.maps.mesh;

import com.google.android.m4b.maps.gl.GlState;

public class Mesh {
    private float[] texCoords;
    private int count;

    public Mesh(int vertexCount) {
        texCoords = new float[Math.max(vertexCount, 1) * 2];
    }

    public void addTexCoord(float u, float v) {
        if (count + 2 > texCoords.length) {
            texCoords = java.util.Arrays.copyOf(texCoords, texCoords.length * 2);
        }
        texCoords[count++] = u;
        texCoords[count++] = v;
    }

    public void bindTexCoords(GlState glState, int firstVertex) {
    }

    public void release(GlState glState) {
    }

    public void restore(GlState glState) {
    }
}
