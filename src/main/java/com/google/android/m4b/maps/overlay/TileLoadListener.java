package com.google.android.m4b.maps.overlay;

import com.google.android.m4b.maps.streetview.TileSource;

final class TileLoadListener implements TileSource.Listener {
  private final CopyrightOverlay owner;
  private final TileSource source;

  TileLoadListener(CopyrightOverlay owner, TileSource source) {
    this.owner = owner;
    this.source = source;
  }

  @Override
  public final void onChanged() {
    owner.updateParams(
        source.getTileType(),
        source.getRenderRequest(),
        source.getStyleIds());
  }
}
