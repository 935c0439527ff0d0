// Plain stand-in of an absent map SDK class: world coordinate checks, as geometry.TileMath makes them, and the ground scale, which is 0 as nothing is drawn.
package com.google.android.m4b.maps.be;

import com.google.android.m4b.maps.geometry.TileMath;

public final class d_2 {
  private d_2() {
  }

  /** Whether the world point lies outside the world. */
  public static boolean a(int x, int y) {
    return TileMath.isOutOfRange(x, y);
  }

  /** World units per ground unit at a world y. */
  public static double a(int y) {
    return 0;
  }
}
