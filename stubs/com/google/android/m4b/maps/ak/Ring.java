// Plain stand-in of an absent map SDK class: a closed ring of polygon vertices.
package com.google.android.m4b.maps.ak;

class Ring {
  protected final Contour vertices;

  Ring(Contour vertices) {
    this.vertices = vertices;
  }

  /** A ring of the given x, y pairs. */
  Ring(double[] coords) {
    this(new Contour(coords));
  }

  double getVertexX(int vertex) {
    return vertices.getX(vertex);
  }

  double getVertexY(int vertex) {
    return vertices.getY(vertex);
  }

  public boolean canEqual(Object other) {
    return other instanceof Ring;
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof Ring && ((Ring) obj).canEqual(this) && vertices.equals(((Ring) obj).vertices);
  }

  @Override
  public int hashCode() {
    return vertices.hashCode();
  }
}
