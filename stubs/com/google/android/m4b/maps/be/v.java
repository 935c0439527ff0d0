// Plain stand-in of an absent map SDK class: a world area seen from the camera: its corners, bounds and least and greatest corners.
package com.google.android.m4b.maps.be;

public interface v {
  c_2 a();

  m b();

  c_2 c();

  e_2 f();

  e_2 g();
}
