// Plain stand-in of an absent map SDK class: a mesh that is filled after it is made.
package com.google.android.m4b.maps.mesh;

public class DynamicMesh extends Mesh {
    private final boolean hasTexture;

    public DynamicMesh(int vertexCount, boolean hasTexture) {
        super(vertexCount);
        this.hasTexture = hasTexture;
    }
}
