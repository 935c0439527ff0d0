// Plain stand-in of an absent map SDK class: makes the buffers meshes are drawn from.
package com.google.android.m4b.maps.buffer;

public final class BufferFactory {
    private BufferFactory() {
    }

    public static MeshBuffer createMeshBuffer(int sizeLimit, int kind) {
        return new MeshBuffer(sizeLimit);
    }
}
