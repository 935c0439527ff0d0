/*
 * Carries a bitmap, a visibility flag and a listener to the controller. When run, it first applies
 * the bitmap with that visibility and then notifies the listener with the same bitmap, so the
 * listener is called only after the bitmap has been applied.
 */
package com.google.android.m4b.maps.mapview;

import android.graphics.Bitmap;

import com.google.android.m4b.maps.internal.OnMyLocationClickListener;

/**
 * A task that notifies the controller about the new bitmap
 */
final class BitmapUpdateTask implements Runnable {

  private final MapViewController controller;
  private final Bitmap bitmap;
  private final boolean visible;
  private final OnMyLocationClickListener listener;

  BitmapUpdateTask(MapViewController controller, Bitmap bitmap, boolean visible,
      OnMyLocationClickListener listener) {
    this.controller = controller;
    this.bitmap = bitmap;
    this.visible = visible;
    this.listener = listener;
  }

  @Override
  public final void run() {
    controller.applyBitmap(bitmap, visible);
    controller.notifyListener(listener, bitmap);
  }

}
