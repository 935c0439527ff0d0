package com.google.android.m4b.maps.stroke;

import com.google.android.m4b.maps.geometry.Point2;
import com.google.android.m4b.maps.geometry.Polyline2;

import java.util.LinkedList;

/**
 * A sequence of Points linked together.
 */
final class PointChain {
  private final LinkedList<Point2> points = new LinkedList<Point2>();

  /**
   * Starts with two points. A join removes one point and adds at least two, so first() and last()
   * never see an empty list.
   */
  public PointChain(Point2 firstPoint, Point2 secondPoint) {
    points.add(firstPoint);
    points.add(secondPoint);
  }

  /** Returns the first Point in the chain. */
  public Point2 first() {
    return points.getFirst();
  }

  /**
   * Attempts to link the given chain to this chain.
   *
   * <p>The two chains must have an endpoint in common. This chain will be updated to include the
   * other chain joined together.
   *
   * @return {@code true} if the other chain was linked.
   */
  public boolean join(PointChain other) {
    // Only a tail-to-head match in either order is tried. A chain that would need reversing is not
    // joined.
    if (other.points.getLast().equals(points.getFirst())) {
      // Drops the shared point so it appears once after other's points are prepended.
      points.removeFirst();
      points.addAll(/* index */ 0, other.points);
      return true;
    }
    if (other.points.getFirst().equals(points.getLast())) {
      // Jump over the shared endpoint.
      points.removeLast();
      points.addAll(other.points);
      return true;
    }
    return false;
  }

  /** Returns the last Point2 in the chain. */
  public Point2 last() {
    return points.getLast();
  }

  /** Converts this chain into an equivalent Polyline2. */
  public Polyline2 toPolyline() {
    Polyline2.PolylineBuilder polylineBuilder = new Polyline2.PolylineBuilder(points.size());
    for (Point2 point : points) {
      polylineBuilder.addPoint(point);
    }
    return polylineBuilder.build();
  }
}
