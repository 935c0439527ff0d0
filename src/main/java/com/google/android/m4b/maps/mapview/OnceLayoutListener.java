/*
 * Waits through global layout passes until the view controller reports it is ready. It then runs
 * the pending work for its target once and unregisters itself; passes before that leave it
 * registered. On platforms older than Jelly Bean it uses the older removal method.
 */
package com.google.android.m4b.maps.mapview;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.ViewTreeObserver;

/**
 * Hands a layout target to the view controller once it is ready, then unregisters itself.
 */
final class OnceLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  private final ViewController viewHolder;
  private final LayoutTarget listenerTarget;

  OnceLayoutListener(ViewController viewHolder, LayoutTarget target) {
    this.viewHolder = viewHolder;
    this.listenerTarget = target;
  }

  @SuppressLint("NewApi")
  @Override
  public final void onGlobalLayout() {
    if (viewHolder.isReady()) {
      viewHolder.runPending(listenerTarget);
      ViewTreeObserver vto = viewHolder.mapView.getView().getViewTreeObserver();
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
        vto.removeGlobalOnLayoutListener(this);
      } else {
        vto.removeOnGlobalLayoutListener(this);
      }
    }
  }
}
