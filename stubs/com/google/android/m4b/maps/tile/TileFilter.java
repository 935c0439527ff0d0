// Plain stand-in of an absent map SDK class: which of a tile's styles a layer keeps (the an.bh filter that style maps apply); the stand-in names no styles.
package com.google.android.m4b.maps.tile;

public final class TileFilter extends com.google.android.m4b.maps.an.bh {
  public static final TileFilter INDOOR = new TileFilter();
  public static final TileFilter BASE = new TileFilter();
  public static final TileFilter BASE_ALTERNATE = new TileFilter();
  public static final TileFilter STYLED = new TileFilter();
  public static final TileFilter SATELLITE = new TileFilter();
  public static final TileFilter TERRAIN = new TileFilter();
  public static final TileFilter EMPTY = new TileFilter();
}
