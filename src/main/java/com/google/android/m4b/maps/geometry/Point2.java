/*
 * Holds a mutable integer point in projected world units, where x runs east and y runs north.
 * Instance methods such as add, subtract and rotatedAround return new points. Most static helpers
 * write into a result point the caller passes in, so callers can reuse objects. Latitude and
 * longitude conversions go through TileMath's Mercator formulas, and the two read methods decode a
 * pair of shorts using a DecodeContext's shift and offsets. equals, hashCode and compareTo look
 * only at x and y.
 */
package com.google.android.m4b.maps.geometry;

import com.google.android.m4b.maps.model.LatLng;

import java.io.DataInput;
import java.io.IOException;

/**
 * An integer point that represents a coordinate. (x,y) where x is increasing to the east and y to the north.
 */
public final class Point2 implements Comparable {
  /**
   * These fields are package-private so the static helpers read them directly. Because the point
   * is mutable and hashCode depends on both fields, a point stored in a hash set or used as a map
   * key must not be changed afterwards.
   */
  int x, y;

  public Point2() {
    this(0, 0);
  }

  public Point2(int x, int y) {
    this.x = x;
    this.y = y;
  }

  public Point2(Point2 p) {
    this(p.x, p.y);
  }

  /**
   * Longitude maps linearly to x, so 90 degrees gives BOUND / 2 = 268435456 and 180 degrees gives
   * BOUND.
   */
  public Point2(LatLng latLng) {
    this(TileMath.lngToX(latLng.longitude), TileMath.latToY(latLng.latitude));
  }

  public final int getX() {
    return x;
  }
  public final void setX(int v) {
    x = v;
  }
  public final int getY() {
    return y;
  }
  public final void setY(int v) {
    y = v;
  }
  public final void set(int x, int y) {
    this.x = x;
    this.y = y;
  }
  public final void set(Point2 p) {
    this.set(p.x, p.y);
  }
  public final void set(IntVector3 vector) {
    this.set(vector.x, vector.y);
  }

  /**
   * Computes the sign of the cross product of AB with AC.
   * <p>
   * Used to find out if C is to the left or right of the line AB.
   *
   * @return 1 if C is to the left of the line, 0 if A, B, and C are colinear, -1 if C is to the right of the line.
   */
  public static int orientation(Point2 a, Point2 b, Point2 c) {
    // This is the cross product of (C - A) and (C - B). The long casts matter because coordinate
    // differences can reach 2^30, and their products would overflow an int. Example: A=(0,0),
    // B=(1,0), C=(0,1) gives 0*1 - 1*(-1) = 1, so C is to the left.
    long cross = (((long) c.getX() - a.getX()) * ((long) c.getY() - b.getY()))
        - (((long) c.getY() - a.getY()) * ((long) c.getX() - b.getX()));
    return Long.signum(cross);
  }

  /**
   * Moves p1 by delta times the vector (-dy, dx), which is the segment direction turned a quarter
   * turn counter-clockwise, so delta is a fraction of the segment length. Example: p1=(0,0),
   * p2=(10,0), delta 0.5 gives (0,5).
   */
  public static Point2 perpendicularOffset(Point2 p1, Point2 p2, float delta) {
    Point2 result = new Point2();
    // The x difference is wrap-aware, so points on either side of the world edge offset the short
    // way; the y difference is plain.
    int px = p1.x + (int) (-delta * (p2.y - p1.y));
    int py = p1.y + (int) (delta * TileMath.shortestWrapDelta(p1.x, p2.x));
    result.set(px, py);
    return result;
  }

  public static Point2 readPoint(DataInput dataInputStream, DecodeContext context) throws IOException {
    // A negative shift divides by a power of two with an arithmetic right shift, which keeps the
    // sign; a zero or positive shift multiplies by a left shift. Example: shift -2 turns 12 into
    // 3, and shift 2 turns 12 into 48, before the offset is added. x is read before y.
    if (context.shift < 0) {
      int shift = -context.shift;
      int read1 = dataInputStream.readShort() >> shift;
      int read2 = dataInputStream.readShort() >> shift;
      int coordX = read1 + context.offsetX;
      int coordY = read2 + context.offsetY;
      return new Point2(coordX, coordY);
    }
    int shift = context.shift;
    int read1 = dataInputStream.readShort() << shift;
    int read2 = dataInputStream.readShort() << shift;
    int coordX = read1 + context.offsetX;
    int coordY = read2 + context.offsetY;
    return new Point2(coordX, coordY);
  }

  public final void setFromPolar(float bearingDegrees, float unitMagnitude) {
    // The bearing runs clockwise from north, so sin gives the east part and cos the north part. A
    // bearing of 90 gives (magnitude, 0). The int casts truncate toward zero.
    double bearingRadians = bearingDegrees * 3.1415927f / 180.0f;
    int x = (int) (Math.sin(bearingRadians) * unitMagnitude);
    int y = (int) (Math.cos(bearingRadians) * unitMagnitude);
    set(x, y);
  }

  public static void setPerpendicularScaled(Point2 a, float magnitude, Point2 result) {
    float length = (float) Math.hypot(a.x, a.y);
    // A zero-length input has no direction, so the result falls back to (magnitude, 0).
    if (length == 0.0f) {
      result.x = (int) magnitude;
      result.y = 0;
    } else {
      // Dividing by the length makes the result exactly magnitude long, turned a quarter turn
      // counter-clockwise. Example: a=(3,4) with magnitude 10 uses factor 2 and gives (-8,6).
      magnitude /= length;
      result.x = (int) (magnitude * (-a.y));
      result.y = (int) (magnitude * (a.x));
    }
  }

  /**
   * Sets result to be a point perpendicular to the given point.
   *
   * Preserves length.
   */
  public static void setPerpendicular(Point2 point, Point2 result) {
    // result and point should be different objects. result.x is written before point.x is read, so
    // passing the same object would lose the original x.
    result.x = -point.y;
    result.y = point.x;
  }

  /**
   * Sets result to the point at the given fraction of the way from A to B: 0 gives A, 1 gives B and 0.5 the point
   * halfway between them.
   */
  public static void lerp(Point2 a, Point2 b, float scale, Point2 result) {
    // Scales outside 0 to 1 extrapolate past A or B. The cast truncates toward zero: a.x=0, b.x=3,
    // scale 0.5 gives 1.
    result.x = a.x + (int) (scale * (b.x - a.x));
    result.y = a.y + (int) (scale * (b.y - a.y));
  }

  public static void readPointInto(DataInput dataInputStream, DecodeContext context, int[] vertexArray, 
      int vertexNumber) throws IOException {
    // The array stores x and y interleaved, so vertex n sits at indices 2n and 2n+1. Example:
    // vertex 3 writes indices 6 and 7. Decoding follows the same rules as readPoint.
    int addend = vertexNumber * 2;
    if (context.shift < 0) {
      int shift = -context.shift;
      int read1 = dataInputStream.readShort() >> shift;
      int read2 = dataInputStream.readShort() >> shift;
      vertexArray[addend + 0] = read1 + context.offsetX;
      vertexArray[addend + 1] = read2 + context.offsetY;
    } else {
      int shift = context.shift;
      int read1 = dataInputStream.readShort() << shift;
      int read2 = dataInputStream.readShort() << shift;
      vertexArray[addend + 0] = read1 + context.offsetX;
      vertexArray[addend + 1] = read2 + context.offsetY;
    }
  }

  /**
   * Tests whether line segment (p1,p2) intersects line segment (p3,p4).
   */
  public static boolean segmentsIntersect(Point2 p1, Point2 p2, Point2 p3, Point2 p4) {
    int dx21 = p2.x - p1.x;
    int dy21 = p2.y - p1.y;
    int dx43 = p4.x - p3.x;
    int dy43 = p4.y - p3.y;
    int dx13 = p3.x - p1.x;
    int dy13 = p3.y - p1.y;

    // A zero denominator means the segments are parallel or at least one of them is a single
    // point.
    long denom = dx43 * (long) dy21 - dy43 * (long) dx21;

    if (denom == 0) {
      // Parallel lines.
      if (dx13 == 0 && dy13 == 0) {
        return true;
      }
      // A nonzero value means p3 is off the line through p1 and p2, so the two parallel lines are
      // distinct.
      long cross2 = dx13 * (long) dy21 - dy13 * (long) dx21;
      if (cross2 != 0) {
        return false;   // Different lines.
      }
      // Here p1 and p2 are the same point, so the test becomes whether that point lies on p3 to
      // p4.
      if (dx21 == 0 && dy21 == 0) {
        return isCollinearWithin(p3, p4, p1);
      }
      if (dx43 == 0 && dy43 == 0) {
        return isCollinearWithin(p1, p2, p3);
      }
      // Both nonzero length.
      return isOnSegment(p1, p2, p3) || isOnSegment(p1, p2, p4)
          || isOnSegment(p3, p4, p1) || isOnSegment(p3, p4, p2);
    }

    // r and s locate the crossing as fractions along each segment; endpoints count. Example: (0,0)
    // to (2,0) against (1,-1) to (1,1) gives denom -4 and r = s = 0.5, a crossing at (1,0).
    double r = (-dx13 * (long) dy21 + dx21 * (long) dy13) / (double) denom;
    double s = (dx13 * (long) dy43 - dy13 * (long) dx43) / (double) -denom;

    return r >= 0 && r <= 1 && s >= 0 && s <= 1;
  }

  /**
   * Only r, the fraction along p3 to p4, is range-checked, so p1 and p2 act as an unbounded line
   * through them. In the parallel case, whichever of p3 or p4 is collinear is returned.
   */
  public static boolean segmentIntersection(Point2 p1, Point2 p2, Point2 p3, Point2 p4, Point2 result) {
    int dy21 = p2.y - p1.y;
    int dx21 = p2.x - p1.x;
    int dx43 = p4.x - p3.x;
    int dy43 = p4.y - p3.y;
    int dx13 = p3.x - p1.x;
    int dy13 = p3.y - p1.y;

    long denom = dy43 * (long) dx21 - dx43 * (long) dy21;
    if (denom == 0) {
      long cross2 = orientation(p1, p2, p3);
      if (cross2 == 0) {
        result.set(p3);
        return true;
      }
      cross2 = orientation(p1, p2, p4);
      if (cross2 == 0) {
        result.set(p4);
        return true;
      }

      // Parallel but not matching.
      return false;
    }

    // Example: line (0,0) to (2,0) against segment (1,-1) to (1,1) gives denom 4 and r = 2/4 =
    // 0.5, so result = (1, -1 + 2*0.5) = (1,0).
    double r = (dx13 * (long) dy21 - dy13 * (long) dx21) / (double) denom;
    if (r < 0 || r > 1) {
      return false;
    }

    result.x = (int) (p3.x + dx43 * r);
    result.y = (int) (p3.y + dy43 * r);
    return true;
  }

  public static float bearing(int x, int y) {
    // Turns the counter-clockwise-from-east angle of atan2 into a clockwise-from-north bearing in
    // [0,360). Examples: (1,0) gives 90, (0,-1) gives 180, and (-1,0) gives -90, which is wrapped
    // to 270.
    float b = 90.0f - (float)java.lang.Math.toDegrees(Math.atan2(y, x));
    if (b < 0) {
      b += 360;
    }
    return b;
  }

  public final float length() {
    // Squaring in float avoids the int overflow that x * x would hit for large coordinates.
    return (float) Math.sqrt((float) x * x + (float) y * y);
  }

  /**
   * Returns Euclidean distance.
   */
  public final float distanceTo(Point2 target) {
    float dx = this.x - target.x;
    float dy = this.y - target.y;
    return (float) Math.sqrt(dx * dx + dy * dy);
  }

  public final float squaredDistanceTo(Point2 target) {
    float dx = this.x - target.x;
    float dy = this.y - target.y;
    return dx * dx + dy * dy;
  }

  public static float bearingTo(Point2 origin, Point2 target) {
    return bearing(target.x - origin.x, target.y - origin.y);
  }

  /**
   * Degrees equal clockwise starting at north, 0.
   */
  public final Point2 rotatedAround(Point2 anchor, double bearingDegrees) {
    // The point is rotated about the origin relative to anchor, then moved back. Math.round snaps
    // each coordinate to the nearest integer.
    Point2 relative = subtract(anchor);
    double radians = Math.toRadians(bearingDegrees);
    double alpha = -radians;
    int x = (int) Math.round(relative.x * Math.cos(alpha) + relative.y * Math.sin(alpha));
    int y = (int) Math.round(relative.y * Math.cos(alpha) - relative.x * Math.sin(alpha));
    return anchor.add(new Point2(x, y));
  }

  public final Point2 add(Point2 b) {
    return new Point2(x + b.x, y + b.y);
  }

  public static void scaleInto(Point2 a, float scalar, Point2 result) {
    result.x = (int) (a.x * scalar);
    result.y = (int) (a.y * scalar);
  }

  public static void normalizeTo(Point2 a, float length, Point2 result) {
    float alen = a.length();
    // Scales a to the given length, truncating toward zero. Example: (3,4) at length 10 gives
    // (6,8).
    result.x = (int) (a.x * length / alen);
    result.y = (int) (a.y * length / alen);
  }

  public final Point2 scaledBy(Point2 b, float scale) {
    Point2 result = new Point2();
    // This moves from this point toward b by the given fraction, so 0.5 gives the midpoint and 0
    // gives this point.
    lerp(this, b, scale, result);
    return result;
  }

  public final void clampInto(Point2 result, float zoom, float tolerance) {
    // x wraps into [-BOUND, BOUND), and y is limited to ±limit. limit is BOUND minus half the
    // tolerance in world units at this zoom. Example: zoom 22 gives scale 1, so tolerance 256
    // gives limit BOUND - 128. A negative limit is raised to 0, which forces y to 0.
    result.x = TileMath.wrap(x);
    int BOUND = TileMath.BOUND;
    int limit = BOUND - (int) Math.ceil(tolerance * 0.5f * TileMath.zoomToScale(zoom));
    if (limit < 0) {
      limit = 0;
    }
    if (y > limit) {
      result.y = limit;
    } else if (y < -limit) {
      result.y = -limit;
    } else {
      result.y = y;
    }
  }

  /**
   * Edge test used for point-in-polygon crossing counts.
   */
  public static boolean crossesRay(Point2 p1, Point2 p2, Point2 p3) {
    // p3 is the query point, so dx and dy hold its coordinates. The result is true when the edge
    // passes strictly above p3 on the vertical ray toward larger y. The x test is half-open, so a
    // vertex shared by two edges is counted once. Example: edge (0,10) to (10,10) with point (5,0)
    // gives lhs 0 > rhs -100, so true.
    int p0y = p1.y, p1y = p2.y, dx = p3.x, dy = p3.y, p0x = p1.x, p1x = p2.x;
    if ((p0y <= dy) && (p1y <= dy)) {
      return false;
    }
    if ((dx >= p0x) && (dx >= p1x)) {
      return false;
    }
    if ((dx < p0x) && (dx < p1x)) {
      return false;
    }
    long lhs = (long) (dx - p0x) * (p1y - p0y);
    long rhs = (long) (dy - p0y) * (p1x - p0x);
    // The inequality flips for edges running toward smaller x, because the implied division is by
    // a negative x span.
    if (p1x >= p0x) {
      return lhs > rhs;
    }
    return lhs < rhs;
  }

  public final void wrapInto(Point2 result) {
    result.x = TileMath.wrap(x);
    result.y = y;
  }

  public final void wrapAndClampInto(Point2 result) {
    result.x = TileMath.wrap(x);
    // y is clamped into [-BOUND, BOUND - 1], the same range that isOutOfRange accepts.
    result.y = TileMath.clamp(y);
  }

  public final LatLng toLatLng() {
    return new LatLng(getLatitude(), getLongitude());
  }

  public final double getLatitude() {
    return TileMath.yToLatitude(y);
  }

  public final double getLongitude() {
    return TileMath.xToLongitude(x);
  }

  /**
   * Returns the 2D cross product of a and b.
   */
  public static long cross(Point2 a, Point2 b) {
    // The long casts keep each product from overflowing an int.
    return a.x * (long) b.y - a.y * (long) b.x;
  }

  public final int getLatitudeE6() {
    // Degrees are multiplied by a million and rounded, so 37.5 becomes 37500000.
    return (int) Math.round(getLatitude() * 1e6);
  }

  public final int getLongitudeE6() {
    return (int) Math.round(getLongitude() * 1e6);
  }

  public final Point2 subtract(Point2 b) {
    return new Point2(x - b.x, y - b.y);
  }

  public static void difference(Point2 a, Point2 b, Point2 diff) {
    diff.x = a.x - b.x;
    diff.y = a.y - b.y;
  }

  public static void sum(Point2 a, Point2 b, Point2 sum) {
    sum.x = a.x + b.x;
    sum.y = a.y + b.y;
  }

  public static float dot(Point2 a, Point2 b) {
    return ((float) a.x) * b.x + ((float) a.y) * b.y;
  }

  public static void midpoint(Point2 a, Point2 b, Point2 midpoint) {
    // Halving each coordinate before adding keeps the sum from overflowing an int, at the cost of
    // truncation: two x values of 1 give 0.
    int x = (a.x / 2) + (b.x / 2);
    int y = (a.y / 2) + (b.y / 2);
    midpoint.set(x, y);
  }

  public static float projectionFactor(Point2 start, Point2 end, Point2 toProject) {
    // The result is 0 at start and 1 at end. Example: start (0,0), end (10,0), toProject (5,3)
    // gives 50/100 = 0.5. If start equals end, len2 is 0 and the float division yields NaN or
    // infinity.
    float x1 = end.x - start.x;
    float y1 = end.y - start.y;
    float dot = (toProject.x - start.x) * x1 + (toProject.y - start.y) * y1;
    float len2 = (x1 * x1) + (y1 * y1);
    return dot / len2;
  }

  @Override
  public final boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (!(obj instanceof Point2)) {
      return false;
    }
    Point2 other = (Point2) obj;
    return this.x == other.x && this.y == other.y;
  }

  @Override
  public final int hashCode() {
    // Mixes x and y through rounds of subtract, xor and shift, starting with c = 0, so equal
    // coordinates always give equal hashes.
    int a = this.x;
    int b = this.y;
    int c = 0;

    a -= b;
    a -= c;
    a ^= (c >> 13);
    b -= c;
    b -= a;
    b ^= (a << 8);
    c -= a;
    c -= b;
    c ^= (b >> 13);
    a -= b;
    a -= c;
    a ^= (c >> 12);
    b -= c;
    b -= a;
    b ^= (a << 16);
    c -= a;
    c -= b;
    c ^= (b >> 5);
    a -= b;
    a -= c;
    a ^= (c >> 3);
    b -= c;
    b -= a;
    b ^= (a << 10);
    c -= a;
    c -= b;
    c ^= (b >> 15);
    return c;
  }

  @Override
  public final String toString() {
    // A capacity of 25 fits two signed ints of up to 11 characters each, plus the three
    // punctuation characters.
    return new StringBuilder(25).append("(").append(x).append(",").append(y).append(")").toString();
  }

  public final boolean isOutOfRange() {
    return TileMath.isOutOfRange(x, y);
  }

  /**
   * Tests whether C is positioned between A and B when collinear, inclusive.
   */
  private static boolean isOnSegment(final Point2 a, final Point2 b, final Point2 c) {
    // C lies between A and B when the projection of AC onto AB falls within [0, |AB|^2].
    long ABx = b.getX() - a.getX();
    // Longs keep the squared lengths from overflowing. segmentsIntersect calls this only after
    // confirming the points are collinear.
    long ABy = b.getY() - a.getY();

    long AXx = c.getX() - a.getX();
    long AXy = c.getY() - a.getY();

    long dot = (AXx * ABx) + (AXy * ABy);

    if (dot < 0) {
      return false;
    } else if (dot > ((ABx * ABx) + (ABy * ABy))) {
      return false;
    }
    return true;
  }

  /**
   * Tests whether C lies on the segment from A to B.
   */
  private static boolean isCollinearWithin(final Point2 a, final Point2 b, final Point2 c) {
    // C counts as within only when it is no farther from A than B is and AC points the same way as
    // AB, making the dot product equal the product of the lengths. Example: A=(0,0), B=(4,0),
    // C=(2,0) gives dp = cp = 8. C equal to A gives 0 = 0.
    long ABx = b.getX() - a.getX();
    long ABy = b.getY() - a.getY();

    long ACx = c.getX() - a.getX();
    long ACy = c.getY() - a.getY();

    double h1 = Math.sqrt((ABx * ABx) + (ABy * ABy));
    double h2 = Math.sqrt((ACx * ACx) + (ACy * ACy));
    if (h2 > h1) {
      return false;
    }

    double dp = (ABx * ACx) + (ABy * ACy);
    double cp = h1 * h2;
    return dp == cp;
  }

  @Override
  public final int compareTo(Object o) {
    // Points are ordered by x, then by y. The cast throws ClassCastException for anything that is
    // not a Point2.
    Point2 other = (Point2) o;
    return x == other.x ? y - other.y : x - other.x;
  }

  public final void writeToArray(int[] array, int offset) {
    // offset is a vertex index and is doubled, matching the interleaved layout that readPointInto
    // writes.
    int index = offset * 2;
    array[index + 0] = x;
    array[index + 1] = y;
  }
}
