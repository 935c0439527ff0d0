// Plain stand-in of an absent map SDK class: a world rectangle from its least to its greatest corner.
package com.google.android.m4b.maps.be;

public final class m {
  private final e_2 min;
  private final e_2 max;

  public m(e_2 min, e_2 max) {
    this.min = min;
    this.max = max;
  }

  /** The square of a radius round a point. */
  public static m a(int x, int y, int radius) {
    return new m(new e_2(x - radius, y - radius), new e_2(x + radius, y + radius));
  }

  /** Whether the rectangles meet. */
  public boolean a(m other) {
    return min.a() <= other.max.a() && other.min.a() <= max.a()
        && min.b() <= other.max.b() && other.min.b() <= max.b();
  }

  public e_2 d() {
    return min;
  }

  public e_2 e() {
    return max;
  }

  /** The centre. */
  public e_2 f() {
    return new e_2((int) (((long) min.a() + max.a()) / 2), (int) (((long) min.b() + max.b()) / 2));
  }

  public int g() {
    return max.a() - min.a();
  }

  public int h() {
    return max.b() - min.b();
  }
}
