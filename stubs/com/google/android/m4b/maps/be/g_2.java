// Plain stand-in of an absent map SDK class: a world point with a height: x, y and z.
package com.google.android.m4b.maps.be;

public final class g_2 {
  private int x;
  private int y;
  private int z;

  public int a() {
    return x;
  }

  public int b() {
    return y;
  }

  public int c() {
    return z;
  }

  /** The y the ground scale is read at. */
  public int d() {
    return y;
  }

  public void a(int x, int y, int z) {
    this.x = x;
    this.y = y;
    this.z = z;
  }

  public void a(e_2 point, int z) {
    a(point.a(), point.b(), z);
  }

  /** Sets the height. */
  public void a(int z) {
    this.z = z;
  }

  /** The distance to another point. */
  public float b(g_2 other) {
    double dx = (double) x - other.x;
    double dy = (double) y - other.y;
    double dz = (double) z - other.z;
    return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
  }

  /** result = a - b. */
  public static void b(g_2 a, g_2 b, g_2 result) {
    result.a(a.x - b.x, a.y - b.y, a.z - b.z);
  }
}
