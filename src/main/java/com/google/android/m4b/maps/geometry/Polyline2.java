package com.google.android.m4b.maps.geometry;

import java.io.DataInput;
import java.io.IOException;
import java.util.Arrays;

/**
 * Represents an immutable polyline within a flat two dimensional coordinate system, and the
 * integer coordinates for two-dimensional repeating map space.
 */
public class Polyline2 {
  /** The coordinate array representing this polyline. */
  private final int[] coords;

  /** The bounding box of this polyline, if already computed. */
  private volatile BoundingBox bounds;

  /** The polyline length, if already computed, or -1. */
  private volatile float cachedLength;

  /**
   * Constructs a polyline having the given coordinate array representing this polyline.
   */
  private Polyline2(int[] coords) {
    // Coordinates are interleaved x,y pairs. The array is stored without a copy, so a caller of
    // of() must not change it afterwards.
    this.coords = coords;
    // -1 marks the length as not yet computed, since a real length is never negative.
    cachedLength = -1.0f;
  }

  public static Polyline2 ofSegment(Point2 a, Point2 b) {
    return new Polyline2(new int[] { a.x, a.y, b.x, b.y });
  }

  public static Polyline2 read(DataInput in, DecodeContext ctx) throws IOException {
    // Parse the int array out of the data.
    int n = VarIntCodec.readVarInt(in);
    // The upper bound keeps n * 2 from overflowing int.
    if (n < 0 || n > Integer.MAX_VALUE / 2) {
      throw new IOException("Invalid point count: " + n);
    }
    // Grow the array as points are actually read rather than trusting the declared count.
    int[] coords = new int[Math.min(n, 1024) * 2];
    for (int i = 0; i < n; i++) {
      if (i * 2 == coords.length) {
        // Capacity doubles but never passes n points. For example, with n = 3000 it grows from
        // 1024 to 2048 to 3000 points.
        coords = Arrays.copyOf(coords, Math.min(n, i * 2) * 2);
      }
      Point2.readPointInto(in, ctx, coords, i);
    }
    return new Polyline2(coords);
  }

  public static Polyline2 of(int[] coords) {
    return new Polyline2(coords);
  }

  /**
   * Gets the number of points in the polyline.
   */
  public int getPointCount() {
    return this.coords.length / 2;
  }

  /**
   * Gets the coordinates for point {@code i} as a {@link Point2}.
   */
  public Point2 getPoint(int i) {
    return new Point2(coords[2*i], coords[2*i + 1]);
  }

  /**
   * Copies the coordinates for point {@code i} into {@code p}.
   */
  public void getPointInto(int i, Point2 p) {
    p.x = coords[2 * i];
    p.y = coords[2 * i + 1];
  }

  /**
   * Fills {@code s} with the coordinates of point {@code i} relative to {@code origin}.
   */
  public void getSegmentInto(int i, Point2 origin, Point2 s) {
    int index = 2 * i;
    s.x = coords[index] - origin.x;
    s.y = coords[index + 1] - origin.y;
  }

  /**
   * Gets the last point of the polyline.
   */
  public Point2 getLastPoint() {
    int lastIndex = this.coords.length - 2;
    return new Point2(coords[lastIndex], coords[lastIndex + 1]);
  }

  /**
   * Indicates whether points at the two indices are equal.
   */
  public boolean pointsEqual(int iAIndex, int iBIndex) {
    return (coords[iAIndex * 2] == coords[iBIndex * 2])
        && (coords[iAIndex * 2 + 1] == coords[iBIndex * 2 + 1]);
  }

  /**
   * Gets the last point of the polyline.
   */
  public void getLastPointInto(Point2 p) {
    int lastIndex = this.coords.length - 2;
    p.x = coords[lastIndex];
    p.y = coords[lastIndex + 1];
  }

  /**
   * Gets the bounds of the polyline.
   */
  public BoundingBox getBounds() {
    if (this.bounds == null) {
      // An empty polyline gets a zero-sized box at the origin.
      if (this.coords.length / 2 > 0) {
        Point2 currentPoint = getPoint(0);
        int minX = currentPoint.x;
        int minY = currentPoint.y;
        int maxX = minX;
        int maxY = minY;
        for (int i = 1; i < this.coords.length / 2; i++) {
          getPointInto(i, currentPoint);
          if (currentPoint.x < minX) {
            minX = currentPoint.x;
          }
          if (currentPoint.x > maxX) {
            maxX = currentPoint.x;
          }
          if (currentPoint.y < minY) {
            minY = currentPoint.y;
          }
          if (currentPoint.y > maxY) {
            maxY = currentPoint.y;
          }
        }
        // currentPoint is reused as the min corner.
        currentPoint.set(minX, minY);
        this.bounds = new BoundingBox(currentPoint, new Point2(maxX, maxY));
      } else {
        this.bounds = new BoundingBox(new Point2(), new Point2());
      }
    }
    return this.bounds;
  }

  public boolean anySegmentMatches(BoundsCalculator calc) {
    // Fewer than two points means there is no segment to test.
    if (coords.length / 2 <= 1) {
      return false;
    }

    Point2 lastPoint = new Point2();
    getPointInto(0, lastPoint);
    Point2 currentPoint = new Point2();

    for (int i = 1; i < coords.length / 2; i++) {
      getPointInto(i, currentPoint);
      if (calc.intersects(lastPoint, currentPoint)) {
        return true;
      }
      lastPoint.set(currentPoint);
    }
    return false;
  }

  /**
   * Returns the length of a polyline segment beginning at point {@code index}.
   */
  public float segmentLength(int index) {
    int i1 = index * 2;
    int i2 = i1 + 2;
    float dx = this.coords[i1] - this.coords[i2];
    float dy = this.coords[i1 + 1] - this.coords[i2 + 1];
    return (float) Math.sqrt(dx * dx + dy * dy);
  }

  /**
   * Returns the angle between positive x-axis and segment beginning at point {@code index}
   * to point {@code index+1}
   */
  /** Returns the direction of the segment at the given index, in degrees. */
  public float segmentHeading(int index) {
    return (float) Math.toDegrees(segmentAngle(index));
  }

  private float segmentAngle(int index) {
    int i1 = index * 2;
    int i2 = i1 + 2;
    float deltaX = this.coords[i2] - this.coords[i1];
    float deltaY = this.coords[i2 + 1] - this.coords[i1 + 1];
    return (float) Math.atan2(deltaY, deltaX);
  }

  /**
   * Returns the total length of polyline: the sum of its segment lengths.
   */
  public float getLength() {
    // A race may compute the sum more than once; each time gives the same value.
    if (this.cachedLength < 0) {
      float length = 0.0f;
      int n = (this.coords.length / 2) - 1;
      for (int i = 0; i < n; i++) {
        length += segmentLength(i);
      }
      this.cachedLength = length;
    }
    return this.cachedLength;
  }

  /**
   * Gets the magnitude of a particular segment.
   */
  public float segmentMagnitude(int segIndex) {
    return segmentLength(segIndex);
  }

  public Point2 pointAtFraction(float fraction) {
    // Fractions outside [0, 1] are clamped to the endpoints.
    if (fraction <= 0.0f) {
      return getPoint(0);
    } else if (fraction >= 1.0f) {
      return getLastPoint();
    }

    float length = getLength();
    float distance = length * fraction;

    int n = (this.coords.length / 2) - 1;
    for (int i = 0; i < n; i++) {
      float segmentLength = segmentLength(i);
      // Because this test is negated, a NaN distance keeps walking and ends at the last point.
      if (!(segmentLength >= distance)) {
        distance -= segmentLength;
      } else {
        Point2 segPoint1 = new Point2();
        getPointInto(i, segPoint1);

        Point2 segPoint2 = new Point2();
        getPointInto(i + 1, segPoint2);
        Point2.lerp(segPoint1, segPoint2, distance / segmentLength, segPoint2);
        return segPoint2;
      }
    }
    return getLastPoint();
  }

  public Polyline2 simplify(float distanceThreshold) {
    // With two points (4 ints) or fewer, there is nothing to drop.
    if (coords.length <= 4) {
      return this;
    }

    boolean[] pointSignificant = new boolean[coords.length / 2];
    pointSignificant[0] = true;
    pointSignificant[coords.length / 2 - 1] = true;
    Point2 lhs = new Point2();
    Point2 rhs = new Point2();
    Point2 nearest = new Point2();
    Point2 point = new Point2();
    // The endpoints are always kept, hence 2 plus the points the recursion marks. The threshold is
    // squared so it can be compared with squared distances without sqrt.
    int simplerCount = 2 +
        simplifyRange(distanceThreshold * distanceThreshold, 1, 0, coords.length / 2 - 1, lhs,
            rhs, nearest, point, pointSignificant);
    // If every point stays, this instance is returned instead of a copy.
    if (simplerCount == pointSignificant.length) {
      return this;
    }

    int[] simplerCoords = new int[simplerCount * 2];
    int len = 0;
    for (int i = 0; i < pointSignificant.length; i++) {
      if (pointSignificant[i]) {
        simplerCoords[len++] = coords[2 * i];
        simplerCoords[len++] = coords[2 * i + 1];
      }
    }
    return new Polyline2(simplerCoords);
  }

  /**
   * Marks the point between fromIndex and ceilIndex farthest from chord a-b, if it is beyond the
   * threshold, then recurses on both halves. Returns how many points were newly marked. a, b, tmp1
   * and tmp2 are scratch that recursion overwrites, which is why a and b are reloaded on entry.
   */
  private int simplifyRange(float squaredDistanceThreshold, int step,
      int fromIndex, int ceilIndex, Point2 a, Point2 b, Point2 tmp1, Point2 tmp2,
      boolean[] pointSignificant) {
    int added = 0;
    getPointInto(fromIndex, a);
    getPointInto(ceilIndex, b);

    int candidate = -1;
    float max = squaredDistanceThreshold;
    for (int i = fromIndex + step; i <= ceilIndex - 1; i += step) {
      getPointInto(i, tmp1);
      float f = Point2.projectionFactor(a, b, tmp1);
      // The projection is clamped to the segment, so distance is measured to the segment, not to
      // the infinite line.
      if (f <= 0.0f) {
        tmp2.set(a);
      } else if (f >= 1.0f) {
        tmp2.set(b);
      } else {
        Point2.lerp(a, b, f, tmp2);
      }
      float squaredDistance = tmp1.squaredDistanceTo(tmp2);
      if (squaredDistance > max) {
        max = squaredDistance;
        candidate = i;
      }
    }
    // Always consider segments spanning more than half the world to be significant.
    if (ceilIndex - fromIndex > 1 && candidate < 0
        && Math.abs(a.x - b.x) >= 536870912) {
      candidate = (fromIndex + ceilIndex) / 2;
    }
    if (candidate >= 0) {
      pointSignificant[candidate] = true;
      added++;
      if (candidate > fromIndex + 1) {
        added += simplifyRange(squaredDistanceThreshold, step,
            fromIndex, candidate, a, b, tmp1, tmp2, pointSignificant);
      }
      if (candidate < ceilIndex - 1) {
        added += simplifyRange(squaredDistanceThreshold, step,
            candidate, ceilIndex, a, b, tmp1, tmp2, pointSignificant);
      }
    }
    return added;
  }

  /**
   * Returns whether the point lies inside this polyline taken as a polygon, counting ray
   * crossings of its edges.
   */
  public boolean containsPoint(Point2 point) {
    if (coords.length / 2 > 1 && getBounds().containsPoint(point)) {
      int n;
      Point2 previous;
      // A closed line repeats its first point at the end. That duplicate is skipped, and the
      // second-to-last point closes the loop. An open line is closed implicitly by the edge from
      // its last point to its first.
      if (isClosed()) {
        n = coords.length / 2 - 1;
        previous = getPoint(n - 1);
      } else {
        n = coords.length / 2;
        previous = getLastPoint();
      }
      Point2 current = new Point2();
      int crossings = 0;
      for (int i = 0; i < n; i++) {
        getPointInto(i, current);
        if (Point2.crossesRay(previous, current, point)) {
          crossings++;
        }
        previous.set(current);
      }
      if ((crossings & 1) == 1) {
        return true;
      }
    }
    return false;
  }

  /**
   * Collapses each segment no longer than distance into one point between its ends. The point is
   * weighted toward the end whose outer neighbour segment is longer. For example, with p1=(0,0),
   * p2=(10,0), segA=30 and segB=0, the weights are 40 and 10, giving x = 2.
   */
  public Polyline2 buffer(float distance) {
    boolean closed = isClosed();
    int n = this.coords.length / 2;
    // Two points or fewer, or a closed triangle (4 points including the repeat), is returned
    // unchanged.
    if (n <= 2 || distance <= 0.0f || (n <= 3 && closed)) {
      return this;
    }
    PolylineBuilder builder = new PolylineBuilder(n);

    // p1 -> p2 is the conical segment to decide what to do about.
    // p0 is the previous point.  p3 is the next point.
    int p1i = closed ? (n - 2) : 1;
    int nextI = (p1i + 2) % n * 2;

    Point2 p0 = new Point2(coords[(p1i + n - 1) % n * 2], coords[(p1i + n - 1) % n * 2 + 1]);
    Point2 p1 = new Point2(coords[p1i * 2], coords[p1i * 2 + 1]);
    Point2 p2 = new Point2(coords[(p1i + 1) % n * 2], coords[(p1i + 1) % n * 2 + 1]);
    Point2 p3 = new Point2(coords[nextI], coords[nextI + 1]);
    Point2 first1 = new Point2();
    boolean circuitMode = closed && p1.distanceTo(p2) <= distance;
    if (!closed) {
      builder.addPoint(p0);
      if (nextI == 0) {
        if (p0.distanceTo(p1) > distance && p1.distanceTo(p2) > distance) {
          builder.addPoint(p1);
        }
        builder.addPoint(p2);
        return builder.build();
      }
      // Interior points lying within distance of the start are dropped, so the start point itself
      // is kept exactly.
      while (p0.distanceTo(p1) <= distance) {
        nextI += 2;
        if (nextI == n * 2) {
          if (p0.distanceTo(p2) > distance && p2.distanceTo(p3) > distance) {
            builder.addPoint(p2);
          }
          builder.addPoint(p3);
          return builder.build();
        }
        p1.set(p2);
        p2.set(p3);
        p3.set(coords[nextI], coords[nextI + 1]);
      }
    }
    for (int i = nextI; i < n * 2; i += 2) {
      p3.set(coords[i], coords[i + 1]);
      if (circuitMode) {
        if (i == (n - 2) * 2) {
          p3.set(first1);
        } else if (i == (n - 1) * 2) {
          continue;
        }
      }
      float oldSegmentLength = p1.distanceTo(p2);
      if (oldSegmentLength > distance) {
        // For a closed line, the first kept point is held in first1 instead of being added here.
        if (closed && i == nextI) {
          first1.set(p1);
        } else {
          builder.addPoint(p1);
        }
        p0.set(p1);
        p1.set(p2);
        p2.set(p3);
      } else {
        float segmentA = p0.distanceTo(p1);
        float segmentB = p2.distanceTo(p3);
        double weightA = segmentA + oldSegmentLength;
        double weightB = oldSegmentLength + segmentB;
        double resx = (p1.x * weightA + p2.x * weightB) / (weightA + weightB);
        double resy = (p1.y * weightA + p2.y * weightB) / (weightA + weightB);
        p1.set((int) Math.round(resx), (int) Math.round(resy));
        p2.set(p3);
      }
    }
    // A closed line always keeps its last p1. An open line keeps it only if the final segment is
    // long enough.
    if (closed || p1.distanceTo(p2) > distance) {
      builder.addPoint(p1);
    }

    if (closed) {
      // Repeats the first built point so the result stays closed.
      builder.addPoint(builder.getFirst(0));
    } else {
      builder.addPoint(p2);
    }
    // addPoint drops consecutive duplicates, so the size is n only if no merge or drop took place.
    if (builder.size() == n) {
      // Nothing changed.
      return this;
    }

    return builder.build();
  }

  /**
   * Returns the angle of the first non-degenerate segment.
   *
   * @throws IllegalStateException if all segments are degenerate
   */
  public float getStartAngle() {
    int n = (this.coords.length / 2);
    for (int i = 0; i + 1 < n; i++) {
      if (!pointsEqual(i, i + 1)) {
        return segmentAngle(i);
      }
    }
    throw new IllegalStateException("all segments are degenerate");
  }

  /**
   * Returns the angle of the last non-degenerate segment.
   *
   * @throws IllegalStateException if all segments are degenerate
   */
  public float getEndAngle() {
    int n = (this.coords.length / 2);
    for (int i = n - 2; i >= 0; i--) {
      if (!pointsEqual(i, i + 1)) {
        return segmentAngle(i);
      }
    }
    throw new IllegalStateException("all segments are degenerate");
  }

  public Polyline2 unwrapAt(int x) {
    // -536870912 is the value getBearing returns when no cut is needed.
    if (x == -536870912) {
      return this;
    }

    // Determine wrapping direction for resulting line: a negative cut point moves the points
    // below it up by one world width, otherwise the points above it move down by one.
    boolean wrapWest = x < 0;
    int n = coords.length / 2;
    PolylineBuilder builder = new PolylineBuilder(n);
    boolean changed = false;
    Point2 point = new Point2();
    for (int i = 0; i < n; i++) {
      getPointInto(i, point);
      if (wrapWest) {
        if (point.x < x) {
          // Shifts the point by one world width.
          point.x += 1073741824;
          changed = true;
        }
      } else {
        if (point.x > x) {
          point.x -= 1073741824;
          changed = true;
        }
      }
      builder.addPoint(point);
    }

    if (changed) {
      return builder.build();
    } else {
      return this;
    }
  }

  /**
   * Determines whether this line is closed or not, i.e. the start point equals the last point.
   */
  public boolean isClosed() {
    // An empty line is not closed; a single point counts as closed.
    return coords.length > 0 && coords[0] == coords[coords.length - 2]
        && coords[1] == coords[coords.length - 1];
  }

  public static final class PolylineBuilder {

    private int[] coords;
    private int count;

    public PolylineBuilder() {
      this(16);
    }

    public PolylineBuilder(int initialCapacity) {
      this.coords = new int[initialCapacity * 2];
      this.count = 0;
    }

    public int size() {
      return count;
    }

    public Point2 getFirst(int index) {
      return new Point2(coords[0], coords[1]);
    }

    /**
     * Adds a point to this polyline. Returns true unless the point was equal to the previous point,
     * and thus no point was added.
     */
    public boolean addPoint(Point2 point) {
      int x = point.x;
      int y = point.y;
      // Capacity grows before the duplicate check, so it may double even when the point is then
      // rejected.
      if (count * 2 == coords.length) {
        int[] newCoords = new int[coords.length * 2];
        System.arraycopy(coords, 0, newCoords, 0, count * 2);
        coords = newCoords;
      }
      int index = count * 2;
      if (count > 0 && x == coords[index - 2] && y == coords[index - 1]) {
        return false;
      }
      coords[index] = x;
      coords[index + 1] = y;
      count++;
      return true;
    }

    public void clear() {
      count = 0;
    }

    public Polyline2 build() {
      int[] newCoords = new int[count * 2];
      System.arraycopy(coords, 0, newCoords, 0, count * 2);
      return new Polyline2(newCoords);
    }
  }

  public Polyline2 translate(Point2 translation) {
    int[] coords2 = new int[coords.length];
    for (int i = 0; i < coords.length; i += 2) {
      coords2[i] = coords[i] + translation.x;
      coords2[i + 1] = coords[i + 1] + translation.y;
    }
    return new Polyline2(coords2);
  }

  public Polyline2 reverse() {
    int[] coords2 = new int[coords.length];
    for (int i = 0; i < coords.length; i += 2) {
      coords2[i] = coords[coords.length - i - 2];
      coords2[i + 1] = coords[coords.length - i - 1];
    }
    return new Polyline2(coords2);
  }

  @Override
  public boolean equals(Object obj) {
    boolean result;
    if (obj == this) {
      result = true;
    } else {
      if (obj instanceof Polyline2) {
        Polyline2 other = (Polyline2) obj;
        result = Arrays.equals(this.coords, other.coords);
      } else {
        result = false;
      }
    }
    return result;
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(this.coords);
  }

  /**
   * Returns whether the signed area (shoelace sum) of this loop is positive.
   */
  public boolean isClockwise() {
    // Products are widened to long so the shoelace sum cannot overflow int.
    long curl = 0L;
    int size = this.coords.length / 2;
    for (int i = 0; i < size - 1; i++) {
      Point2 a = getPoint(i);
      Point2 b = getPoint(i + 1);
      curl += (long) a.x * b.y - (long) b.x * a.y;
    }
    // An open line is closed with the edge from its last point back to its first.
    if (!isClosed()) {
      Point2 c = getLastPoint();
      Point2 a = getPoint(0);
      curl += (long) c.x * a.y - (long) a.x * c.y;
    }
    return curl > 0;
  }

  /**
   * Returns the wrapped x coordinate at the center of the longitudes this polyline does not
   * cover, or -536870912 when no such cut is needed or possible.
   */
  public int getBearing() {
    int ptsSize = this.coords.length / 2;
    if (ptsSize == 0) {
      return -536870912;
    }
    LongitudeRange ranges = LongitudeRange.empty();
    Point2 point = new Point2();
    getPoint(0).wrapInto(point);
    for (int i = 1; i < ptsSize; i++) {
      final Point2 prevPoint = new Point2(point);
      getPoint(i).wrapInto(point);
      final LongitudeRange r = LongitudeRange.fromBounds(LongitudeRange.toLongitude(
          TileMath.wrap(prevPoint.x)), LongitudeRange.toLongitude(TileMath.wrap(point.x)));
      ranges = ranges.union(r);
    }
    if (ranges.isFull()) {
      return -536870912;
    }
    double backwards = LongitudeRange.toLongitude(-536870912);
    // -π and π name the same meridian; the test below uses π.
    if (backwards == -Math.PI) {
      backwards = Math.PI;
    }
    // If the antimeridian is not covered, the line needs no cut.
    if (!ranges.contains(backwards)) {
      return -536870912;
    }
    // Compute the rotation in radians.
    LongitudeRange complementRange = ranges.complement();
    // For a wrapping complement, start is above end, so the plain average lands on the opposite
    // side and is shifted by π. For example, a range from 3.0 to -3.0 averages 0 and becomes π.
    double rotationRad = 0.5d * (complementRange.getStart() + complementRange.getEnd());
    if (complementRange.isWrapping()) {
      if (rotationRad <= 0.0d) {
        rotationRad += Math.PI;
      } else {
        rotationRad -= Math.PI;
      }
    }
    // Convert the rotation in radians to tile distance.
    return TileMath.wrap((int) ((rotationRad / Math.PI) * 536870912));
  }

  public int estimateSizeBytes() {
    // Estimates a fixed overhead of 160 bytes plus 4 bytes per stored int.
    return 160 + coords.length * 4;
  }

}
