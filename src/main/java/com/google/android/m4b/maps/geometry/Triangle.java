/*
 * Polygon shape that stores the given vertex array by reference and answers point containment with
 * the even-odd ray-crossing rule. The bounding box is computed lazily and cached, so vertices must
 * not change after the first call to bounds.
 */
package com.google.android.m4b.maps.geometry;

import java.util.Arrays;

public final class Triangle extends Shape {
  private Point2[] vertices;
  private volatile BoundingBox bounds;

  public Triangle(Point2[] vertices) {
    this.vertices = vertices;
  }

  @Override
  public final Point2 vertex(int i) {
    return this.vertices[i];
  }

  /**
   * Returns a bounding box that contains the triangle.
   */
  @Override
  public final BoundingBox bounds() {
    // Threads that race here may each compute the box, but every one of them stores an equal
    // value.
    if (bounds == null) {
      bounds = BoundingBox.boundingOf(vertices);
    }
    return bounds;
  }

  /**
   * Returns whether this triangle's boundary contains the specified point.
   */
  @Override
  public final boolean containsPoint(Point2 point) {
    if (!bounds().containsPoint(point)) {
      return false;
    }
    // Edges run from the last vertex back to the first and then on in order, which closes the
    // loop. An odd number of crossings means the point is inside.
    int ctr = 0;
    Point2[] pts = this.vertices;
    int n = pts.length;
    Point2 b = pts[n - 1];
    for (int i = 0; i < n; i++) {
      Point2 a = b;
      b = pts[i];
      ctr += Point2.crossesRay(a, b, point) ? 1 : 0;
    }
    return (ctr & 1) == 1;
  }

  @Override
  public final int vertexCount() {
    return this.vertices.length;
  }

  @Override
  public final boolean equals(Object obj) {
    boolean result;
    if (this == obj) {
      result = true;
    } else {
      if (obj instanceof Triangle) {
        Triangle other = (Triangle)obj;
        result = Arrays.equals(vertices, other.vertices);
      } else {
        result = false;
      }
    }
    return result;
  }

  @Override
  public final int hashCode() {
    return Arrays.hashCode(vertices);
  }
}
