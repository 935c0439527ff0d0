// Plain stand-in of an absent map SDK class: a tile's zoom level, x and y, with the style it is drawn in.
package com.google.android.m4b.maps.tile;

public final class TileCoord {
  private final int zoom;
  private final int x;
  private final int y;
  private final StyleMap style;

  public TileCoord(int zoom, int x, int y) {
    this(zoom, x, y, StyleMap.EMPTY);
  }

  private TileCoord(int zoom, int x, int y, StyleMap style) {
    this.zoom = zoom;
    this.x = x;
    this.y = y;
    this.style = style;
  }

  public int getZoom() {
    return zoom;
  }

  public int getX() {
    return x;
  }

  public int getY() {
    return y;
  }

  public StyleMap getStyle() {
    return style;
  }

  public TileCoord withStyle(StyleMap style) {
    return new TileCoord(zoom, x, y, style);
  }
}
