/*
 * Stores the overlay image on its owner and repaints only while the overlay is enabled; otherwise
 * applyCopyright or refreshBitmap uses the image later.
 */
package com.google.android.m4b.maps.overlay;

import android.graphics.Bitmap;

final class OverlayBitmapCallback implements com.android.volley.Response.Listener {
  private final CopyrightOverlay owner;

  OverlayBitmapCallback(CopyrightOverlay owner) {
    this.owner = owner;
  }

  @Override
  public final void onResponse(Object o) {
    Bitmap b = (Bitmap) o;
    owner.overlayBitmap = b;
    if (owner.overlay.isEnabled()) {
      owner.applyCopyright();
    }
  }
}
