/*
 * Responds to a reset callback by calling the static TileManager reset.
 */
package com.google.android.m4b.maps.mapview;

import com.google.android.m4b.maps.gesture.TileManager;
import com.google.android.m4b.maps.streetview.ResetCallback;

final class ResetListener implements ResetCallback {
  @Override
  public void onReset() {
    TileManager.reset();
  }
}
