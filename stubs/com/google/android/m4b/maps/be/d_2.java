// Plain stand-in of an absent map SDK class: world coordinate checks, as geometry.TileMath makes them.
package com.google.android.m4b.maps.be;

import com.google.android.m4b.maps.geometry.TileMath;

public final class d_2 {
  private d_2() {
  }

  /** Whether the world point lies outside the world. */
  public static boolean a(int x, int y) {
    return TileMath.isOutOfRange(x, y);
  }
}
