/*
 * Collects geometries and grows one bounding box over all of them as they are added. Each query
 * first tests that box, then checks the members in insertion order and stops at the first member
 * that accepts the point or shape. A geometry whose bounds are the EMPTY sentinel itself is never
 * stored. While the group has no members, its bounds remain that sentinel.
 */
package com.google.android.m4b.maps.geometry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * A group of shapes together with their combined bounding box. A point or shape hits the group when it hits any
 * of its members.
 */
public final class TriangleConsumer implements Geometry {

  private List<Geometry> shapes;
  private BoundingBox bounds;

  public TriangleConsumer() {
    shapes = new ArrayList<Geometry>();
    bounds = EMPTY;
  }

  public TriangleConsumer(int capacity) {
    shapes = new ArrayList<Geometry>(capacity);
    bounds = EMPTY;
  }

  private TriangleConsumer(Collection<? extends Geometry> initialShapes) {
    this(initialShapes.size());
    for (Geometry shape : initialShapes) {
      add(shape);
    }
  }

  public TriangleConsumer(Geometry... initialShapes) {
    this(Arrays.asList(initialShapes));
  }

  /**
   * This sentinel is shared by every instance and compared by reference, so an empty group reports
   * exactly this object.
   */
  private static final BoundingBox EMPTY;
  static {
    Point2 p = new Point2(Integer.MIN_VALUE, Integer.MIN_VALUE);
    EMPTY = new BoundingBox(p, p);
  }

  @Override
  public final BoundingBox bounds() {
    return bounds;
  }

  /**
   * Adds a shape, skipping it if its bounds are empty.
   */
  public final void add(Geometry shape) {
    BoundingBox shapeBounds = shape.bounds();
    // Because the check is by reference, only a geometry returning the EMPTY object itself is
    // skipped, for example another empty group.
    if (shapeBounds == EMPTY) {
      return;
    }
    if (bounds == EMPTY) {
      // Copying the corner points matters because later include calls grow this box in place;
      // without the copy they would change the first shape's own bounds.
      bounds = new BoundingBox(new Point2(shapeBounds.min), new Point2(shapeBounds.max));
    } else {
      bounds.include(shapeBounds);
    }
    shapes.add(shape);
  }

  @Override
  public final boolean containsPoint(Point2 point) {
    if (!bounds.containsPoint(point)) {
      return false;
    }
    for (int i = 0; i < shapes.size(); i++) {
      if (shapes.get(i).containsPoint(point)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public final boolean containsShape(Shape shape) {
    BoundingBox shapeBounds = shape.bounds();
    // The cheap box test rejects shapes that miss the whole group before any member is asked.
    if (!bounds.intersects(shapeBounds)) {
      return false;
    }
    for (int i = 0; i < shapes.size(); i++) {
      if (shapes.get(i).containsShape(shape)) {
        return true;
      }
    }
    return false;
  }
}
