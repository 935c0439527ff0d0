// Plain stand-in of an absent map SDK class: widens a set of tiles to their neighbours for prefetching; with no tile data, no tiles are added.
package com.google.android.m4b.maps.aj;

import com.google.android.m4b.maps.an.ax;
import com.google.android.m4b.maps.geometry.e_2;

import java.util.Set;

public final class b_2 {
  private b_2() {
  }

  public static void a(f_2 tileSource, int maxDepth, Set<ax> tiles, e_2 resolver, int maxTiles, Set<ax> result) {
  }
}
