// Plain stand-in of an absent map SDK class: which of a tile's styles a layer keeps; the stand-in names no styles.
package com.google.android.m4b.maps.tile;

public final class TileFilter {
  public static final TileFilter INDOOR = new TileFilter();
}
