// Plain stand-in of an absent map SDK class: which way a panorama faces.
package com.google.android.m4b.maps.bk;

public final class PanoOrientation {
  public float heading;
}
