// Plain stand-in of an absent map SDK class: the styling of a tile; the stand-in knows no styles, so each is empty.
package com.google.android.m4b.maps.tile;

public final class StyleMap {
  static final StyleMap EMPTY = new StyleMap();

  private StyleMap() {
  }

  public StyleMap filtered(TileFilter filter) {
    return this;
  }

  public boolean isEmpty() {
    return true;
  }
}
