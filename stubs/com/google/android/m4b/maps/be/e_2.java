// Plain stand-in of an absent map SDK class: a world point, x and y.
package com.google.android.m4b.maps.be;

import com.google.android.m4b.maps.geometry.Point2;

public final class e_2 {
  private final int x;
  private final int y;

  public e_2(int x, int y) {
    this.x = x;
    this.y = y;
  }

  public int a() {
    return x;
  }

  public int b() {
    return y;
  }

  /** This point plus another. */
  public e_2 d(e_2 other) {
    return new e_2(x + other.x, y + other.y);
  }

  /** This point less another. */
  public e_2 e(e_2 other) {
    return new e_2(x - other.x, y - other.y);
  }

  /** The point's latitude in degrees. */
  public double d() {
    return new Point2(x, y).getLatitude();
  }

  /** The point's longitude in degrees. */
  public double f() {
    return new Point2(x, y).getLongitude();
  }
}
