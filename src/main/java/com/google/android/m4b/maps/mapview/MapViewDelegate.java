/*
 * Declares what the map host calls on a map view beyond CameraDelegate: camera and projection
 * access, bitmap decoration, overlays, listeners, gestures, zoom and pan flags, camera updates,
 * pausing and view size. MapView in this package implements it.
 */
package com.google.android.m4b.maps.mapview;

import android.graphics.Bitmap;

import com.google.android.m4b.maps.camera.LogUploader;
import com.google.android.m4b.maps.gesture.AbstractOverlay;
import com.google.android.m4b.maps.gesture.CameraUpdate;
import com.google.android.m4b.maps.gesture.GestureListener;
import com.google.android.m4b.maps.gesture.MapRenderer;
import com.google.android.m4b.maps.gesture.OverlayManager;
import com.google.android.m4b.maps.gesture.TextureLabel;
import com.google.android.m4b.maps.gesture.TileOverlayOptions;
import com.google.android.m4b.maps.gesture.UpdateOptions;
import com.google.android.m4b.maps.streetview.CameraDelegate;

/**
 * Defines the interface between MapView and its delegate.
 */
public interface MapViewDelegate extends CameraDelegate {

  LogUploader getCamera();

  Bitmap decorateBitmap(Bitmap bitmap);

  OverlayManager createTileOverlay(TileOverlayOptions options);

  void setListener(MapListener listener);

  void setGestureListener(GestureListener gestureListener);

  void setEnabledFlags(boolean enableZoom, boolean enablePan);

  void setCameraUpdater(CameraUpdate update, UpdateOptions options);

  void addOverlay(AbstractOverlay overlay);

  void onPause();

  void removeOverlay(AbstractOverlay overlay);

  TextureLabel getMapProjection();

  MapRenderer getMapRenderer(boolean lazyInitialization);

  /**
   * MapViewport reads the height and width to find the padded camera center; MapView, as a view,
   * supplies them.
   */
  int getHeight();

  int getWidth();

  void clearOverlays();
}
