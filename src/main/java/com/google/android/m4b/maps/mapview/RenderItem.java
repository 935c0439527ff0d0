/*
 * Contract for map overlay items. An item is attached to a map context and an OverlayItem, drawn
 * with render parameters, told about display configuration changes and hit-tested through onTap.
 * ItemComparator orders items by z-index and then by id.
 */
package com.google.android.m4b.maps.mapview;

import com.google.android.m4b.maps.geometry.Point2;
import com.google.android.m4b.maps.gesture.DisplayConfig;
import com.google.android.m4b.maps.gesture.RenderParams;
import com.google.android.m4b.maps.render.OverlayItem;
import com.google.android.m4b.maps.view.MapContext;

/**
 * An item that can be rendered on screen, and can be touched and clicked.
 */
interface RenderItem {
  void attach(MapContext map, OverlayItem gl);
  void setVisible(boolean v);
  boolean isVisible();
  void configChanged(OverlayItem gl, DisplayConfig config);
  void draw(OverlayItem gl, MapContext map, RenderParams componentArgs);
  void update();
  void setColor(int argb);
  /**
   * getId and getZIndex supply the sort keys that ItemComparator uses.
   */
  String getId();
  float getZIndex();
  boolean onTap(float x, float y, Point2 p, MapContext map);
  void detach();
  void refresh();
}
