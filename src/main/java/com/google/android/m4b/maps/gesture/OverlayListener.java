/*
 * Fetch callback for a tile overlay: it prepares a loaded result while the tile is still in the
 * owner's tiles map, then asks the renderer to redraw.
 */
package com.google.android.m4b.maps.gesture;

import com.google.android.m4b.maps.an.ax;
import com.google.android.m4b.maps.fetch.TileFetcher;
import com.google.android.m4b.maps.tile.TileResult;

/**
 * Listener for handling tile load results of a tile overlay
 */
final class OverlayListener implements TileFetcher.Callback {
  private final TileOverlay owner;

  OverlayListener(TileOverlay owner) {
    this.owner = owner;
  }

  @Override
  public void onTileLoaded(ax tile, TileResult result, boolean isPoller) {
    synchronized (owner.lock) {
      if (owner.tiles.get(tile) != null && result != null) {
        result.prepare();
      }
    }
    Renderer viewport = owner.renderer;
    // A poller load that produced no result does not request a render.
    if (viewport != null && (result != null || !isPoller)) {
      viewport.requestRender(true, false);
    }
  }
}
