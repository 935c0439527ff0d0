// Plain stand-in of an absent map SDK class: the map's drawing modes.
package com.google.android.m4b.maps.au;

public enum k {
  NONE,
  NORMAL,
  NIGHT,
  HYBRID,
  RASTER_ONLY,
  TERRAIN,
  AMBIENT;

  /** The highest mode index. */
  public static final int h = values().length - 1;

  /** The mode's index. */
  public int a() {
    return ordinal();
  }
}
