// Plain stand-in of an absent map SDK class: the map camera as the renderer sees it.
package com.google.android.m4b.maps.aw;

public interface a_2 {
  /** The horizon's angle for a camera angle; the stand-in gives the angle back. */
  static float b(float angle) {
    return angle;
  }

  /** The visible area at an angle. */
  com.google.android.m4b.maps.be.v c(float angle);

  float i();

  float j();

  float l();

  float m();

  float s();

  /** The camera's position. */
  com.google.android.m4b.maps.be.g_2 o();

  /** The visible area. */
  com.google.android.m4b.maps.be.v v();
}
