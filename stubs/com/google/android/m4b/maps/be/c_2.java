// Plain stand-in of an absent map SDK class: the corners of a visible area.
package com.google.android.m4b.maps.be;

public interface c_2 {
  /** Whether the area meets the rectangle. */
  boolean b(m bounds);

  e_2 d();

  e_2 e();
}
