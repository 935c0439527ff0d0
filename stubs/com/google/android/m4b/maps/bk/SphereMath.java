// Plain stand-in of an absent map SDK class: places panorama points on the viewing sphere; no sphere is drawn, so the vector is left as it is.
package com.google.android.m4b.maps.bk;

public final class SphereMath {
  private SphereMath() {
  }

  public static void latLngToVector(float latitude, float longitude, float[] vector) {
  }
}
