package com.google.android.m4b.maps.geometry;

public abstract class ClipShape {
  protected boolean wrapsAntimeridian;

  /**
   * Perform full geometry test against shape's edges versus clip
   * bounds. If there are no edges on clip bounds or shape has no
   * vertices, we return false immediately.
   *
   * @param shape the shape to test against this clip bounds.
   * @return true iff bounds edges intersect shape edges; false otherwise.
   */
  private final boolean crossesEdges(Shape shape) {
    // Every edge of this shape is tested against every side of the shape's closed ring, starting
    // from the segment last vertex → vertex 0.
    int n = getEdgeCount();
    int k = shape.vertexCount();
    if (n == 0 || k == 0) {
      return false;
    }

    Point2 vertices[] = new Point2[2];
    Point2 start1 = shape.lastVertex();
    for (int i = 0; i < n; i++) {
      getEdge(i, vertices);
      Point2 start0 = start1;
      for (int j = 0; j < k; j++) {
        Point2 end1 = shape.vertex(j);
        if (Point2.segmentsIntersect(vertices[0], vertices[1], start0, end1)) {
          return true;
        }
        start0 = end1;
      }
    }
    return false;
  }

  public abstract Point2 getVertex(int n);

  public abstract int getEdgeCount();

  public abstract void getEdge(int n, Point2 vertices[]);

  public ClipBounds getBounds() {
    return ClipBounds.fromRectangle(getRing().bounds());
  }

  public abstract boolean containsPoint(Point2 point);

  /**
   * Checks whether this clip bounds contains the provided shape.
   *
   * Checks the bounds, uses containsPoint() across all vertices in
   * the shape and finally tests the edges for crossings.
   *
   * @param shape the ring to test against this bounds.
   * @return true iff bounds contains shape; false otherwise.
   */
  public boolean containsShape(Shape shape) {
    if (!getBounds().intersects(shape.bounds())) {
      return false;
    }

    for (int i = 0; i < shape.vertexCount(); i++) {
      Point2 point = shape.vertex(i);
      if (!containsPoint(point)) {
        return false;
      }
    }

    // All vertices inside is not enough for a non-convex boundary; an edge crossing still means
    // the shape pokes out.
    return !crossesEdges(shape);
  }

  /**
   * Checks whether this bounds intersects the provided shape.
   *
   * Checks the bounds, then uses containsPoint() on the first vertex
   * of each side or crossesEdges().
   *
   * @param shape the ring to test against this bounds.
   * @return true iff bounds intersects shape; false otherwise.
   */
  public boolean intersects(Shape shape) {
    // Covers containment either way via one vertex each, then partial overlap via edge crossings;
    // vertex 0 must exist.
    return getBounds().intersects(shape.bounds())
        && (containsPoint(shape.vertex(0))
            || shape.containsPoint(getVertex(0)) || crossesEdges(shape));
  }

  public abstract Shape getRing();
}
