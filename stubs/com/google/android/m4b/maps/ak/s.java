// Plain stand-in of an absent map SDK class: a polygon's triangle mesh; none is made, so the mesh is empty.
package com.google.android.m4b.maps.ak;

public final class s {
  private static final s EMPTY = new s();

  public static s a() {
    return EMPTY;
  }

  /** The triangles. */
  public int d() {
    return 0;
  }

  /** The vertices. */
  public int e() {
    return 0;
  }
}
