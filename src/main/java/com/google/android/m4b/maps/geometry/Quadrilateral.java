/*
 * Holds a four-corner polygon for clipping. It keeps the caller's corners for equality and
 * printing, and normalized copies for geometry. The bounding box of the corners, from
 * BoundsCalculator, becomes a ClipBounds that serves as a quick prefilter and decides whether the
 * shape wraps. A wrapping quadrilateral gets six precomputed edges, with its seam-crossing sides
 * split, and its point test switches to ray crossing over those edges.
 */
package com.google.android.m4b.maps.geometry;

import java.util.Arrays;

/**
 * Quadrilateral shape.
 */
public final class Quadrilateral extends ClipShape {
  private final Point2 inputCorners[];
  private final Point2 corners[];
  private final BoundingBox bounds;
  private final ClipBounds clip;
  private final BoundsCalculator boundsCalc;
  private Point2 edges[][];

  /**
   * Expects exactly four corners, since the loop is fixed at 4; the given array is kept by
   * reference.
   */
  private Quadrilateral(Point2 corners[]) {
    this.corners = new Point2[corners.length];
    for (int i = 0; i < 4; i++) {
      // Normalized copies; these are handed out by getVertex().
      this.corners[i] = new Point2();
      corners[i].wrapInto(this.corners[i]);
    }
    this.inputCorners = corners;
    boundsCalc = new BoundsCalculator(corners);
    bounds = boundsCalc.bounds();
    clip = ClipBounds.fromRectangle(bounds);
    wrapsAntimeridian = clip.wrapsAntimeridian;

    // A corner counts as wrapped when normalizing changed it, and each change of that flag between
    // neighbours splits their side at the seam, so two changes fill all six slots. E.g. flags
    // F,F,T,T keep c0-c1 in slot 0 and c2-c3 in slot 3. c1-c2 is split into slots 1 and 2, and
    // c3-c0, split after the loop, fills slots 4 and 5.
    if (wrapsAntimeridian) {
      edges = new Point2[6][2];
      int edge = 0;
      boolean prevWrapped = false;
      for (int i = 0; i < 4; i++) {
        // Corners are initially set to normalized values, input may not
        // be, so use this heuristic to detect wrapping.
        boolean wrapped = !this.corners[i].equals(this.inputCorners[i]);
        if (wrapped != prevWrapped) {
          if (i > 0 && edge < 5) {
            // Not first point and not edge between last point and first,
            // thus this edge needs to be split.
            addSplitEdge(inputCorners[i - 1], inputCorners[i], edge++);
          }
          prevWrapped = wrapped;
        }
        if (i > 0) {
          // Ends the previous edge at this corner before the corner opens the next edge.
          edges[edge - 1][1] = this.corners[i];
        }
        edges[edge++][0] = this.corners[i];
      }
      if (edge < 6) {
        // Last point and first point need to be split.
        addSplitEdge(inputCorners[3], inputCorners[0], edge);
      }
      // The last edge ends at the first corner, which closes the ring.
      edges[5][1] = this.corners[0];
    }
  }

  public static Quadrilateral fromCorners(
      Point2 corner0, Point2 corner1, Point2 corner2, Point2 corner3) {
    // Flip corners 2 and 3 so that they form the quadrilateral in order hand
    // over hand around the edges.
    Point2 c[] = { corner0, corner1, corner3, corner2 };
    // Because of this order, getThirdCorner returns the caller's corner3 and getFourthCorner
    // returns corner2.
    return new Quadrilateral(c);
  }

  private final void addSplitEdge(Point2 p0, Point2 p1, int edge) {
    // Finds the crossing on the raw segment at x = ±0x20000001, with the sign taken from p1.x, by
    // linear interpolation truncated to int. The previous edge ends on one side of the seam and
    // the next one starts on the other. E.g. p0 = (0x20000001-16, 0) and p1 = (0x20000001+16, 32)
    // give y = 16.
    int mid = p1.x > 0 ? 0x20000001 : -0x20000001;
    int y =
        (int) (p0.y + (double) (mid - p0.x) / (p1.x - p0.x) * (p1.y - p0.y));
    if (p0.x > p1.x) {
      edges[edge - 1][1] = new Point2(-0x20000001, y);
      edges[edge][0] = new Point2(0x20000001, y);
    } else {
      edges[edge - 1][1] = new Point2(0x20000001, y);
      edges[edge][0] = new Point2(-0x20000001, y);
    }
  }

  @Override
  public final Point2 getVertex(int n) {
    return corners[n];
  }

  @Override
  public final int getEdgeCount() {
    return wrapsAntimeridian ? 6 : 4;
  }

  @Override
  public final void getEdge(int n, Point2 vertices[]) {
    if (wrapsAntimeridian) {
      vertices[0] = edges[n][0];
      vertices[1] = edges[n][1];
    } else {
      vertices[0] = corners[n];
      vertices[1] = corners[(n + 1) % 4];
    }
  }

  @Override
  public final ClipBounds getBounds() {
    return clip;
  }

  public final BoundingBox getRectangle() {
    return bounds;
  }

  @Override
  public final Shape getRing() {
    return boundsCalc;
  }

  public final Point2 getFirstCorner() {
    return corners[0];
  }

  public final Point2 getSecondCorner() {
    return corners[1];
  }

  public final Point2 getThirdCorner() {
    return corners[2];
  }

  public final Point2 getFourthCorner() {
    return corners[3];
  }

  @Override
  public final boolean containsPoint(Point2 point) {
    if (!wrapsAntimeridian) {
      return boundsCalc.containsPoint(point);
    }

    // Counts ray crossings over the six edges; a point is inside only when exactly one edge
    // crosses, not for any odd count.
    int count = 0;
    for (int i = 0; i < edges.length; i++) {
      if (Point2.crossesRay(edges[i][0], edges[i][1], point)) {
        count++;
      }
    }
    return count == 1;
  }

  @Override
  public final boolean containsShape(Shape shape) {
    // Checks the precomputed clip box first, then needs every vertex inside. Unlike ClipShape
    // there is no edge-crossing test, so a shape with no vertices but an overlapping box counts as
    // contained.
    if (!clip.intersects(shape.bounds())) {
      return false;
    }

    for (int i = 0; i < shape.vertexCount(); i++) {
      Point2 point = shape.vertex(i);
      if (!containsPoint(point)) {
        return false;
      }
    }
    return true;
  }

  @Override
  public final int hashCode() {
    // Hash and equality use the caller's corners, so two quadrilaterals given different corners
    // that normalize to the same ones are unequal.
    return Arrays.hashCode(inputCorners);
  }

  @Override
  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }

    if (obj instanceof Quadrilateral) {
      Quadrilateral that = (Quadrilateral) obj;
      return Arrays.equals(this.inputCorners, that.inputCorners);
    }

    return false;
  }

  @Override
  public final String toString() {
    String c0 = String.valueOf(inputCorners[0]);
    String c1 = String.valueOf(inputCorners[1]);
    String c2 = String.valueOf(inputCorners[2]);
    String c3 = String.valueOf(inputCorners[3]);
    StringBuilder sb = new StringBuilder(
        5 + c0.length() + c1.length() + c2.length() + c3.length());
    sb.append("[");
    sb.append(c0);
    sb.append(",");
    sb.append(c1);
    sb.append(",");
    sb.append(c2);
    sb.append(",");
    sb.append(c3);
    sb.append("]");
    return sb.toString();
  }
}
