package com.google.android.m4b.maps.ak;

/**
 * {@link PolygonWrapper} wraps a {@link Contour} in order to perform checks on it.
 */
public final class PolygonWrapper {
  private final Contour ring;

  /**
   * @param ring a {@link Contour} to represent the borders of a polygon.
   */
  PolygonWrapper(Contour ring) {
    this.ring = ring;
  }

  /**
   * @return the sum of the areas of all contours.
   */
  public double area() {
    double sum = 0.0;
    // Contour 0 and every inner contour are summed, so signed areas of opposite orientation
    // cancel.
    for (int i = 0; i < ring.innerContourCount() + 1; i++) {
      sum += ring.contourArea(i);
    }
    return sum;
  }
  
  /**
   * @return true if the area of the first contour is <= 0.0.
   */
  public boolean startsNonPositive() {
    return ring.contourArea(0) <= 0;
  }

  /**
   * @return true if any contour other than the first has an area >= 0.0.
   */
  public boolean hasNonNegativeRest() {
    // Starts at 1 so the first contour is excluded from the check.
    for (int i = 1; i < ring.innerContourCount() + 1; i++) {
      if (ring.contourArea(i) >= 0) {
        return true;
      }
    }
    return false;
  }

  /**
   * @return a {@code boolean}, which indicates if the polygon has
   *         self intersections at its edges.
   */
  public boolean hasCrossingEdge() {
    for (int i = 0; i < ring.vertexCount; i++) {
      int in = ring.previous(i);
      int out = ring.next(i);
      double area = ring.signedArea(in, i, out);
      // Only vertices collinear with both neighbours are examined; other corners cannot be
      // reported here.
      if (area == 0.0) {
        double px = ring.getX(in);
        double py = ring.getY(in);
        double cx = ring.getX(i);
        double cy = ring.getY(i);
        double nx = ring.getX(out);
        double ny = ring.getY(out);
        // If exactly one neighbour shares the current x, this vertex is skipped and the remaining
        // vertices are still checked.
        if ((px == cx || nx == cx) && (px != cx || nx != cx)) {
          continue;
        }
        // Whether the neighbours lie before the current vertex in point order
        boolean aBelowC = PointOrder.compare(px, py, cx, cy) < 0
            || (PointOrder.compare(px, py, cx, cy) == 0 && py < cy);
        boolean nBelowC = PointOrder.compare(nx, ny, cx, cy) < 0;
        // Both neighbours on the same side means the edge folds back onto itself at this vertex.
        if (aBelowC == nBelowC) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * @return a {@code boolean} which indicates if the enclosed {@link Contour}
   *          is marked as complete.
   */
  public boolean isComplete() {
    return ring.isComplete();
  }
  
  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof PolygonWrapper)) {
      return false;
    }
    PolygonWrapper p = (PolygonWrapper) obj;
    return p.ring.equals(ring);
  }
  
  /**
   * @return the underlying {@link Contour} held within this 
   *         {@link PolygonWrapper}.
   */
  Contour getRing() {
    return ring;
  }

  @Override
  public int hashCode() {
    return ring.hashCode();
  }

  @Override
  public String toString() {
    return "{" + ring + "}";
  }

}
