/*
 * Wraps a BoundingBox as a ClipShape whose x range may cross the wrap seam, which shows when the
 * normalized min.x is greater than max.x. The raw box answers the tests when the box does not
 * wrap. The normalized corners and a shifted x range answer them when it does. A wrapping box is
 * treated as two halves split at ±0x20000000, and it gives ClipShape's edge-crossing test six
 * edges instead of four.
 */
package com.google.android.m4b.maps.geometry;

/**
 * Clippable bounds.
 */
public final class ClipBounds extends ClipShape {
  private BoundingBox rectangle;
  private int wrapOffset;
  private int minX;
  private int maxX;
  private Point2 min;
  private Point2 max;
  private volatile Point2 corner0;
  private volatile Point2 corner2;
  private volatile Point2 edge1;
  private volatile Point2 edge2;
  private volatile Point2 edge4;
  private volatile Point2 edge5;

  public static ClipBounds fromRectangle(BoundingBox box) {
    return new ClipBounds(box);
  }

  private ClipBounds(BoundingBox box) {
    rectangle = box;
    Point2 boxMin = box.min;
    Point2 boxMax = box.max;
    if (boxMin.x < 0) {
      // Shift that moves the raw x range to start at 0 when min.x is negative, or to end at
      // 0x40000000 when max.x is larger than that; otherwise it stays 0. E.g. min.x -100 and max.x
      // 500 give offset 100 and minX..maxX of 0..600.
      wrapOffset = -boxMin.x;
    } else if (boxMax.x > 0x40000000) {
      wrapOffset = 0x40000000 - boxMax.x;
    }
    min = new Point2();
    boxMin.wrapInto(min);
    max = new Point2();
    boxMax.wrapInto(max);
    // Sets the inherited flag; after normalization, a min.x greater than max.x means the box
    // crosses the seam.
    wrapsAntimeridian = min.x > max.x;
    minX = boxMin.x + wrapOffset;
    maxX = boxMax.x + wrapOffset;
  }

  /**
   * Corners go 0 = (max.x, min.y), 1 = max, 2 = (min.x, max.y), 3 = min, so consecutive indices
   * walk the sides. The two mixed corners are built on first request and reused, and any other
   * index throws.
   */
  @Override
  public final Point2 getVertex(int n) {
    switch (n) {
      case 0:
        if (corner0 == null) {
          corner0 = new Point2(max.x, min.y);
        }
        return corner0;
      case 1:
        return max;
      case 2:
        if (corner2 == null) {
          corner2 = new Point2(min.x, max.y);
        }
        return corner2;
      case 3:
        return min;
      default:
        throw new ArrayIndexOutOfBoundsException();
    }
  }

  @Override
  public final int getEdgeCount() {
    return wrapsAntimeridian ? 6 : 4;
  }

  @Override
  public final void getEdge(int n, Point2 vertices[]) {
    // A wrapped box splits its top and bottom sides at the seam points -0x20000001 and 0x20000000,
    // so the edges run corner0→corner1, corner1→seam, seam→corner2, corner2→corner3, corner3→seam,
    // seam→corner0. An index outside 0..5 leaves vertices untouched.
    if (wrapsAntimeridian) {
      switch (n) {
        case 0:
          vertices[0] = getVertex(0); // corner0
          vertices[1] = getVertex(1); // corner1
          break;
        case 1:
          vertices[0] = getVertex(1); // corner1
          if (edge1 == null) {
            edge1 = new Point2(-0x20000001, max.y);
          }
          vertices[1] = edge1;
          break;
        case 2:
          if (edge2 == null) {
            edge2 = new Point2(0x20000000, max.y);
          }
          vertices[0] = edge2;
          vertices[1] = getVertex(2); // corner2
          break;
        case 3:
          vertices[0] = getVertex(2); // corner2
          vertices[1] = getVertex(3); // corner3
          break;
        case 4:
          vertices[0] = getVertex(3); // corner3
          if (edge4 == null) {
            edge4 = new Point2(0x20000000, min.y);
          }
          vertices[1] = edge4;
          break;
        case 5:
          if (edge5 == null) {
            edge5 = new Point2(-0x20000001, min.y);
          }
          vertices[0] = edge5;
          vertices[1] = getVertex(0); // corner0
          break;
      }
    } else {
      // Four plain sides; an n of 4 or more makes getVertex throw.
      vertices[0] = getVertex(n);
      vertices[1] = getVertex((n + 1) % 4);
    }
  }

  /**
   * Returning itself keeps ClipShape's default tests from building a new ClipBounds.
   */
  @Override
  public final ClipBounds getBounds() {
    return this;
  }

  public final BoundingBox getRectangle() {
    return rectangle;
  }

  @Override
  public final boolean containsPoint(Point2 point) {
    // Adding wrapOffset and keeping the low 30 bits folds any x into the same frame as minX..maxX.
    // With offset 100, x = 0x40000000 - 50 becomes 0x40000032, masked to 50, which lies inside
    // 0..600.
    int x = point.x + wrapOffset;
    x = x & 0x3fffffff;
    return x >= minX && x <= maxX && point.y >= min.y && point.y <= max.y;
  }

  @Override
  public final boolean containsShape(Shape shape) {
    if (!wrapsAntimeridian) {
      return rectangle.containsShape(shape);
    }

    // In the wrapped case the shape's y range must sit inside the box. Its x range must then fit
    // in the half from min.x up to 0x20000000, or in the half from -0x20000000 up to max.x, or,
    // once each endpoint is moved by 0x40000000 into -0x20000000..0x20000000, between min.x and
    // max.x.
    BoundingBox shapeBounds = shape.bounds();
    if (min.y > shapeBounds.min.y || max.y < shapeBounds.max.y) {
      return false;
    }

    int minSx = shapeBounds.min.x;
    int maxSx = shapeBounds.max.x;

    if ((min.x <= minSx && 0x20000000 > maxSx)
        || (-0x20000000 <= minSx && max.x >= maxSx)) {
      return true;
    }

    if (minSx < -0x20000000) {
      minSx += 0x40000000;
    } else if (minSx >= 0x20000000) {
      minSx -= 0x40000000;
    }
    if (maxSx < -0x20000000) {
      maxSx += 0x40000000;
    } else if (maxSx >= 0x20000000) {
      maxSx -= 0x40000000;
    }
    return min.x <= minSx && max.x >= maxSx;
  }

  @Override
  public final boolean intersects(Shape shape) {
    if (!wrapsAntimeridian) {
      return rectangle.intersects(shape);
    }

    // Boxes overlap when their y ranges meet and the other box's x range touches either half of
    // the wrapped range; other shapes fall back to ClipShape's vertex and edge tests.
    if (shape instanceof BoundingBox) {
      BoundingBox bounds2 = (BoundingBox) shape;
      return min.y <= bounds2.max.y && max.y >= bounds2.min.y && ((min.x
          <= bounds2.max.x && 0x20000000 > bounds2.min.x)
            || (-0x20000000 <= bounds2.max.x && max.x >= bounds2.min.x));
    }

    return super.intersects(shape);
  }

  @Override
  public final Shape getRing() {
    return rectangle;
  }

  public final int getZoom() {
    return rectangle.width();
  }

  public final int getWidth() {
    return max.y - min.y;
  }

  public final Point2 getMin() {
    return min;
  }

  public final Point2 getMax() {
    return max;
  }
}
