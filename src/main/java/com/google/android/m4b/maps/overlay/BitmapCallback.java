package com.google.android.m4b.maps.overlay;

import android.graphics.Bitmap;

final class BitmapCallback implements com.android.volley.Response.Listener {
  private final CopyrightOverlay owner;
  private final int zoom;

  BitmapCallback(CopyrightOverlay owner, int zoom) {
    this.owner = owner;
    this.zoom = zoom;
  }

  @Override
  public final void onResponse(Object o) {
    Bitmap b = (Bitmap) o;
    // If the bitmap has been scaled down, scale it back up to the
    // viewport size.
    if (zoom > 1 && b != null) {
      b = Bitmap.createScaledBitmap(
          b, owner.viewport.width, owner.viewport.height, false);
    }
    owner.baseBitmap = b;
    // Only applied when the base bitmap is the one shown; otherwise the overlay callback applies
    // it.
    if (owner.overlay == null || !owner.overlay.isEnabled()) {
      owner.applyCopyright();
    }
  }
}
