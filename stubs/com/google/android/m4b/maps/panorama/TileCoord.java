// Plain stand-in of an absent map SDK class: a panorama tile's key: its source, x, y and zoom.
package com.google.android.m4b.maps.panorama;

import java.util.Objects;

public final class TileCoord {
  private final String source;
  private final int x;
  private final int y;
  private final int zoom;

  public TileCoord(String source, int x, int y, int zoom) {
    this.source = source;
    this.x = x;
    this.y = y;
    this.zoom = zoom;
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof TileCoord)) {
      return false;
    }
    TileCoord other = (TileCoord) obj;
    return x == other.x && y == other.y && zoom == other.zoom && Objects.equals(source, other.source);
  }

  @Override
  public int hashCode() {
    return Objects.hash(source, x, y, zoom);
  }

  @Override
  public String toString() {
    return source + "[" + zoom + "," + x + "," + y + "]";
  }
}
