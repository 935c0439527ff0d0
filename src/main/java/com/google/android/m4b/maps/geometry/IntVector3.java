/*
 * Mutable integer 3D vector whose x and y convert to and from latitude and longitude through
 * TileMath, with z carried alongside. The static add, subtract, lerp and setLength helpers write
 * into a caller-supplied result, which may be one of the inputs because each component is read
 * before it is written. Lengths, distances, dot products and projections are computed in float.
 */
package com.google.android.m4b.maps.geometry;

import com.google.android.m4b.maps.model.LatLng;

import java.util.Locale;

public final class IntVector3 implements Comparable {

  int x;
  int y;
  private int z;

  public IntVector3() {
    this(0, 0, 0);
  }

  public IntVector3(int x, int y, int z) {
    this.x = x;
    this.y = y;
    this.z = z;
  }

  public IntVector3(Point2 point, int z) {
    this(point.x, point.y, z);
  }

  public IntVector3(IntVector3 vector) {
    this(vector.x, vector.y, vector.z);
  }

  public IntVector3(LatLng latLng, int z) {
    // Longitude feeds x and latitude feeds y, matching getLongitude reading x and getLatitude
    // reading y.
    this(TileMath.lngToX(latLng.longitude), TileMath.latToY(latLng.latitude), z);
  }

  public final int getX() {
    return this.x;
  }

  /**
   * Sets the z component.
   *
   * @param z the z component value
   */
  public final void setZ(int z) {
    this.z = z;
  }

  public final void set(int x, int y, int z) {
    this.x = x;
    this.y = y;
    this.z = z;
  }

  public final void setFromPoint(Point2 point, int z) {
    this.set(point.x, point.y, z);
  }

  public final void set(IntVector3 vector) {
    this.set(vector.x, vector.y, vector.z);
  }

  public final float distance(IntVector3 other) {
    float f = this.x - other.x;
    float f2 = this.y - other.y;
    float f3 = this.z - other.z;
    return (float) Math.sqrt(f * f + f2 * f2 + f3 * f3);
  }

  public final int getY() {
    return this.y;
  }

  public final int getZ() {
    return this.z;
  }

  public final IntVector3 minus(IntVector3 other) {
    return new IntVector3(this.x - other.x, this.y - other.y, this.z - other.z);
  }

  @Override
  public final int compareTo(Object obj) {
    // A non-IntVector3 argument throws ClassCastException. Vectors are ordered by x, then y, then
    // z, and only the sign of the result is meaningful.
    IntVector3 other = (IntVector3) obj;
    if (this.x == other.x) {
      if (this.y == other.y) {
        return this.z - other.z;
      } else {
        return this.y - other.y;
      }
    } else {
      return this.x - other.x;
    }
  }

  public final double getLatitude() {
    return TileMath.yToLatitude(this.y);
  }

  public final double getLongitude() {
    return TileMath.xToLongitude(this.x);
  }

  public static float dot(IntVector3 a, IntVector3 b) {
    // Each first factor is cast to float, so every product is formed in float rather than int.
    return (float) a.x * b.x + (float) a.y * b.y + (float) a.z * b.z;
  }

  public final IntVector3 cross(IntVector3 other) {
    IntVector3 result = new IntVector3();
    // Components are widened to long so each product of two ints fits before the difference is
    // narrowed to int.
    long lx = this.x;
    long ly = this.y;
    long lz = this.z;
    long rx = other.x;
    long ry = other.y;
    long rz = other.z;
    result.x = (int) (ly * rz - lz * ry);
    result.y = (int) (lz * rx - lx * rz);
    result.z = (int) (lx * ry - ly * rx);
    return result;
  }

  public final float length() {
    return (float) Math.sqrt((float) this.x * this.x + (float) this.y * this.y + (float) this.z
        * this.z);
  }

  public static void setLength(IntVector3 vector, float desiredLength, IntVector3 result) {
    // Each component is scaled by desiredLength / length: for (3,4,0) and a desired length of 10,
    // the length is 5 and the result is (6,8,0). A zero vector gives 0/0, which is NaN in float
    // and becomes 0 when cast to int.
    float length = vector.length();
    result.x = (int) (vector.x * desiredLength / length);
    result.y = (int) (vector.y * desiredLength / length);
    result.z = (int) (vector.z * desiredLength / length);
  }

  /**
   * Interpolate between {@code a} and {@code b} by a factor in [0,1].
   *
   * @param a the first endpoint
   * @param b the second endpoint
   * @param k the interpolation factor in range [0, 1]
   * @param result receives the interpolated vector result
   */
  public static void lerp(IntVector3 a, IntVector3 b, float k, IntVector3 result) {
    // The scaled difference is truncated toward zero before a is added. For a.x = 10, b.x = 13 and
    // k = 0.5, the result is 10 + (int) 1.5 = 11.
    result.x = (int) (k * (b.x - a.x)) + a.x;
    result.y = (int) (k * (b.y - a.y)) + a.y;
    result.z = (int) (k * (b.z - a.z)) + a.z;
  }

  public static void add(IntVector3 lhs, IntVector3 rhs, IntVector3 result) {
    result.x = lhs.x + rhs.x;
    result.y = lhs.y + rhs.y;
    result.z = lhs.z + rhs.z;
  }

  public static void subtract(IntVector3 lhs, IntVector3 rhs, IntVector3 result) {
    result.x = lhs.x - rhs.x;
    result.y = lhs.y - rhs.y;
    result.z = lhs.z - rhs.z;
  }

  public final void convertInto(IntVector3 destination) {
    destination.x = TileMath.wrap(this.x);
    destination.y = this.y;
    destination.z = this.z;
  }

  public final Point2 toPoint() {
    return new Point2(x, y);
  }

  public static float projectionFactor(IntVector3 a, IntVector3 b, IntVector3 c) {
    // Returns the t for which a + t(b - a) is the foot of c on line ab, with 0 at a and 1 at b.
    // For a = (0,0,0), b = (10,0,0) and c = (5,3,0), t is 50 / 100 = 0.5. If a equals b, the
    // result is NaN.
    float bax = b.x - a.x;
    float bay = b.y - a.y;
    float baz = b.z - a.z;
    return ((float) bax * (c.x - a.x) + (float) bay * (c.y - a.y) + (float) baz * (c.z - a.z))
        / (bax * bax + bay * bay + baz * baz);
  }

  public final String formatLatLng() {
    // Locale.US keeps the decimal separator a period whatever the default locale.
    return String.format(Locale.US, "%f,%f,%d",
        TileMath.yToLatitude(y), TileMath.xToLongitude(x), z);
  }

  @Override
  public final boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (!(obj instanceof IntVector3)) {
      return false;
    }
    IntVector3 other = (IntVector3) obj;
    return (this.x == other.x) && (this.y == other.y) && (this.z == other.z);
  }

  @Override
  public final int hashCode() {

    // Mixes the three fields through rounds of subtraction and xor-shifts, so that each one
    // affects the hash, in line with equals.
    int a = this.x;
    int b = this.y;
    int c = this.z;
    a -= b; a -= c; a ^= c >> 13;
    b -= c; b -= a; b ^= a << 8;
    c -= a; c -= b; c ^= b >> 13;
    a -= b; a -= c; a ^= c >> 12;
    b -= c; b -= a; b ^= a << 16;
    c -= a; c -= b; c ^= b >> 5;
    a -= b; a -= c; a ^= c >> 3;
    b -= c; b -= a; b ^= a << 10;
    c -= a; c -= b; c ^= b >> 15;

    return c;
  }

  @Override
  public final String toString() {
    return new StringBuilder(37).append("(").append(this.x).append(",").append(this.y).append(",")
        .append(this.z).append(")").toString();
  }
}
