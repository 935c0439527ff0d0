// Plain stand-in of an absent map SDK class: a tile of a panorama: its zoom, x and y.
package com.google.android.m4b.maps.bk;

public final class TileCoord {
  public int zoom;
  public int x;
  public int y;

  @Override
  public String toString() {
    return "[" + zoom + "," + x + "," + y + "]";
  }
}
