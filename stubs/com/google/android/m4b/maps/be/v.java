// Plain stand-in of an absent map SDK class: a world area seen from the camera, by its least and greatest corners.
package com.google.android.m4b.maps.be;

public interface v {
  e_2 f();

  e_2 g();
}
