// Plain stand-in of an absent map SDK class: the grid mesh of one panorama tile: positions and texture coordinates, kept as they are set.
package com.google.android.m4b.maps.bj;

public final class TileMesh {
  private final String debugName;
  private final int quadWidth;
  private final int quadHeight;
  private final float[] vertices;

  public TileMesh(String debugName, int quadWidth, int quadHeight) {
    this.debugName = debugName;
    this.quadWidth = quadWidth;
    this.quadHeight = quadHeight;
    this.vertices = new float[(quadWidth + 1) * (quadHeight + 1) * 5];
  }

  public int quadWidth() {
    return quadWidth;
  }

  public int quadHeight() {
    return quadHeight;
  }

  public void setVertex(int xIndex, int yIndex, float x, float y, float z, float u, float v) {
    int at = (xIndex * (quadHeight + 1) + yIndex) * 5;
    vertices[at] = x;
    vertices[at + 1] = y;
    vertices[at + 2] = z;
    vertices[at + 3] = u;
    vertices[at + 4] = v;
  }
}
