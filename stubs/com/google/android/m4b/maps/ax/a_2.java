// Plain stand-in of an absent map SDK class: tessellates unit circles into buffers; no circle is drawn, so the sizes are 0 and the buffers stay empty.
package com.google.android.m4b.maps.ax;

public final class a_2 {
  private a_2() {
  }

  public static int a(float deltaAngleRad) {
    return 0;
  }

  public static int b(float deltaAngleRad) {
    return 0;
  }

  public static int c(float deltaAngleRad) {
    return 0;
  }

  public static int d(float deltaAngleRad) {
    return 0;
  }

  /** The outline. */
  public static void a(float centerX, float centerY, float radius, float deltaAngleRad, b_2 generator,
      com.google.android.m4b.maps.ay.m vertices, com.google.android.m4b.maps.ay.d_2 indices) {
  }

  /** The fill. */
  public static void b(float centerX, float centerY, float radius, float deltaAngleRad, b_2 generator,
      com.google.android.m4b.maps.ay.m vertices, com.google.android.m4b.maps.ay.d_2 indices) {
  }
}
