/*
 * Decides whether the map accepts click and long-click gestures by asking the MapListener whether
 * each is enabled. The tap position is ignored, so the answer is the same anywhere on the map.
 */
package com.google.android.m4b.maps.mapview;

import com.google.android.m4b.maps.geometry.Point2;
import com.google.android.m4b.maps.gesture.GestureGate;

/**
 * Implements the {@link GestureGate} interface for the map view
 */
final class MapGestureGate implements GestureGate {
  private final MapListener listener;
  
  MapGestureGate(MapListener listener) {
    this.listener = listener;
  }
  
  @Override
  public boolean canHandleClick(Point2 position) {
    return listener.isClickEnabled();
  }
  @Override
  public boolean canHandleLongClick(Point2 position) {
    return listener.isLongClickEnabled();
  }
}
