// Plain stand-in of an absent map SDK class: told when a panorama tile was decoded.
package com.google.android.m4b.maps.bitmap;

import com.google.android.m4b.maps.panorama.Panorama;

interface TileDecodeHandler {
  void onTileDecoded(TileData tileData, Panorama request);
}
