package com.google.android.m4b.maps.geometry;

import java.util.Arrays;

/**
 * A quadrilateral shape.
 */
public final class BoundsCalculator extends Shape {

  protected BoundsCalculator(Point2[] vertices) {
    this.vertices = vertices;
    this.bounds = BoundingBox.boundingOf(vertices);
  }

  /**
   * The far vertex is stored last, after the right vertex.
   */
  public static BoundsCalculator of(Point2 nearVertex, Point2 leftVertex, Point2 farVertex, Point2 rightVertex) {
    // Storage order is near, left, right, far, so vertex(2) and getThirdVertex return the right
    // vertex, and index 3 is the far one.
    Point2[] vertices = new Point2[] {nearVertex, leftVertex, rightVertex, farVertex};
    return new BoundsCalculator(vertices);
  }

  private Point2[] vertices;
  private BoundingBox bounds;

  @Override
  public final Point2 vertex(int i) {
    return vertices[i];
  }

  @Override
  public final BoundingBox bounds() {
    return bounds;
  }

  // Counts the edges crossed by a ray from the point; exactly one crossing means the point is inside.
  @Override
  public final boolean containsPoint(Point2 point) {
    int w = 0;
    Point2[] vs = this.vertices;
    if (Point2.crossesRay(vs[0], vs[1], point)) { w += 1; }
    if (Point2.crossesRay(vs[1], vs[2], point)) { w += 1; }
    if (Point2.crossesRay(vs[2], vs[3], point)) { w += 1; }
    if (Point2.crossesRay(vs[3], vs[0], point)) { w += 1; }
    return w == 1;
  }

  /**
   * @return true if the given line segment has at least one point either in the interior of this polygon or
   *         intersecting one of the polygon sides.
   */
  public final boolean intersects(Point2 p1, Point2 p2) {
    // A segment lying wholly inside crosses no side, so the endpoint tests are needed before the
    // side tests.
    if (containsPoint(p1) || containsPoint(p2)) {
      return true;
    }

    // Check individual sides.
    Point2[] vs = this.vertices;
    if (Point2.segmentsIntersect(p1, p2, vs[0], vs[1])) {
      return true;
    }
    if (Point2.segmentsIntersect(p1, p2, vs[1], vs[2])) {
      return true;
    }
    if (Point2.segmentsIntersect(p1, p2, vs[2], vs[3])) {
      return true;
    }
    if (Point2.segmentsIntersect(p1, p2, vs[3], vs[0])) {
      return true;
    }

    return false;
  }

  public final boolean boundsOutOfRange() {
    return bounds.max.isOutOfRange() || bounds.min.isOutOfRange();
  }

  /**
   * Returns a copy shifted by one world width when the bounds reach past the world's x range, or this shape if
   * they do not.
   */
  public final BoundsCalculator normalize() {
    int n = vertices.length;
    // Copies every vertex first so that shifting x never changes this shape's own vertices.
    Point2[] points = new Point2[n];
    for (int i = 0; i < n; i++) {
      points[i] = new Point2(vertices[i]);
    }
    int e = 0;
    // Example: max x of BOUND + 10 shifts every x by -2 * BOUND, making it -BOUND + 10. Once max
    // passes BOUND, min is not looked at.
    if (bounds.max.getX() > TileMath.BOUND) {
      e = -2 * TileMath.BOUND;
    } else if (bounds.min.getX() >= -TileMath.BOUND) {
      return this;
    } else {
      e = 2 * TileMath.BOUND;
    }
    for (int i = 0; i < n; i++) {
      points[i].setX(points[i].getX() + e);
    }
    return new BoundsCalculator(points);
  }

  @Override
  public final int vertexCount() {
    return 4;
  }

  @Override
  public final boolean containsShape(Shape shape) {
    // The box test only rejects early; containment needs every vertex of the other shape to pass
    // containsPoint.
    if (!bounds.intersects(shape.bounds())) {
      return false;
    }
    for (int i = 0; i < shape.vertexCount(); i++) {
      if (!containsPoint(shape.vertex(i))) {
        return false;
      }
    }
    return true;
  }

  @Override
  public final Point2 lastVertex() {
    return vertices[3];
  }

  @Override
  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof BoundsCalculator)) {
      return false;
    }
    BoundsCalculator other = (BoundsCalculator) obj;
    // Equality depends on vertex order, so the same corners stored in another order are not equal.
    return Arrays.equals(vertices, other.vertices);
  }

  public final Point2 getFarVertex() {
    return vertices[3];
  }

  public final Point2 getThirdVertex() {
    return vertices[2];
  }

  @Override
  public final int hashCode() {
    return Arrays.hashCode(vertices);
  }

  @Override
  public final String toString() {
    String v0 = String.valueOf(vertices[0]);
    String v1 = String.valueOf(vertices[1]);
    String v2 = String.valueOf(vertices[2]);
    String v3 = String.valueOf(vertices[3]);
    // The extra 5 characters are the two brackets and three commas.
    return new StringBuilder(5 + v0.length() + v1.length() + v2.length()
        + v3.length()).append("[").append(v0).append(",").append(v1).append(",").append(v2)
            .append(",").append(v3).append("]").toString();
  }
}
