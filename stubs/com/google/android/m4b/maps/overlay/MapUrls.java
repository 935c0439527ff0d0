// Plain stand-in of an absent map SDK class: the lite-mode map image and copyright URLs; the stand-in has no map server, so both are empty.
package com.google.android.m4b.maps.overlay;

import com.google.android.m4b.maps.proto.RenderRequest;
import com.google.android.m4b.maps.streetview.MapOverlay;
import com.google.android.m4b.maps.streetview.TileConfig;

import java.util.List;

final class MapUrls {
  private MapUrls() {
  }

  static String mapImageUrl(RenderRequest request, Viewport viewport, int state, MapOverlay overlay,
      String tileType, int zoom, String statusText, List<Integer> styleIds, TileConfig tileConfig) {
    return "";
  }

  static String copyrightUrl(RenderRequest request, Viewport viewport, int state, String tileType,
      TileConfig tileConfig) {
    return "";
  }
}
