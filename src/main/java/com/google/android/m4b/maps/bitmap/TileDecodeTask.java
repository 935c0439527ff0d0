/*
 * Bundles tile data, a panorama and a handler so that running the task hands the tile and panorama
 * to the handler's onTileDecoded callback.
 */
package com.google.android.m4b.maps.bitmap;

import com.google.android.m4b.maps.panorama.Panorama;

/**
 * Runnable containing all information required to decode or draw a tile.
 * 
 */
final class TileDecodeTask implements Runnable {
  
  private final TileDecodeHandler handler;
  private final TileData tileData;
  private final Panorama request;

  TileDecodeTask(TileDecodeHandler handler, TileData tileData, Panorama request) {
    this.handler = handler;
    this.tileData = tileData;
    this.request = request;
  }

  @Override
  public final void run() {
    // Passes on the tileData and request exactly as given to the constructor; this method does no
    // decoding itself.
    handler.onTileDecoded(tileData, request);
  }
}
