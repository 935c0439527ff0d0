// Plain stand-in of an absent map SDK class: a source of tiles to prefetch: a tile's neighbour and the tiles at a level.
package com.google.android.m4b.maps.aj;

import com.google.android.m4b.maps.an.ax;
import com.google.android.m4b.maps.geometry.e_2;

import java.util.Collection;

public interface f_2 {
  /** The next tile to prefetch beside the tile, or null. */
  ax a(ax tile, e_2 resolver);

  /** The tiles to prefetch at a level. */
  Collection<ax> a(int level, e_2 resolver);
}
