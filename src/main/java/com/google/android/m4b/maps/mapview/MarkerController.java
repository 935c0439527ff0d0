package com.google.android.m4b.maps.mapview;

import android.graphics.Bitmap;
import android.view.ViewTreeObserver;

import com.google.android.m4b.maps.geometry.IntVector3;
import com.google.android.m4b.maps.gesture.AbstractOverlay;
import com.google.android.m4b.maps.gesture.BitmapUpdater;
import com.google.android.m4b.maps.gesture.Feature;
import com.google.android.m4b.maps.gesture.OverlayLayer;
import com.google.android.m4b.maps.gesture.OverlayListener;
import com.google.android.m4b.maps.gesture.OverlayManager;
import com.google.android.m4b.maps.gesture.OverlayManagerListener;
import com.google.android.m4b.maps.gesture.TextureLabel;
import com.google.android.m4b.maps.gesture.TextureListener;
import com.google.android.m4b.maps.label.Marker;
import com.google.android.m4b.maps.streetview.MarkerFactory;
import com.google.android.m4b.maps.streetview.MarkerModel;
import com.google.android.m4b.maps.streetview.MarkerView;
import com.google.android.m4b.maps.util.ThreadChecker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * MarkerController wraps the OverlayManager to provide the functionality to map a MarkerModel
 * interface to a Marker object that can be rendered.
 */
public final class MarkerController implements OverlayListener, TextureListener,
    OverlayManagerListener, MarkerFactory.Listener {
  private final ThreadChecker threadChecker;

  private final OverlayManager overlayManager;
  private final TextureLabel textureLabel;
  private final MapViewport viewport;
  final MapViewDelegate mapView;
  private final Map<String, MarkerModel> markers = new HashMap<String, MarkerModel>();


  private MarkerController(MapViewDelegate mapView, MapViewport viewPort,
      OverlayManager overlayManager, TextureLabel textureLabel, ThreadChecker threadChecker) {
    this.mapView = mapView;
    this.viewport = viewPort;
    this.overlayManager = overlayManager;
    this.textureLabel = textureLabel;
    this.threadChecker = threadChecker;
    // setListener is overloaded, so each cast picks a different overload and registers this
    // controller twice, once per role.
    overlayManager.setListener((OverlayListener) this);
    this.overlayManager.setListener((OverlayManagerListener) this);
    textureLabel.setListener(this);
  }

  /**
   * Creates a MarkerController on the marker layer of the given map view and registers it as
   * listener of that layer.
   *
   * @return a new MarkerController
   */
  public static MarkerController create(MapViewDelegate mapView, MapViewport viewport,
      ThreadChecker threadChecker) {
    OverlayManager overlayManager = mapView.createTileOverlay(OverlayLayer.LAYER_MARKERS);
    TextureLabel textureLabel = mapView.getMapProjection();
    return new MarkerController(mapView, viewport, overlayManager, textureLabel, threadChecker);
  }

  /*
   * First we have the set of functions that are related to the data model
   */

  private final MarkerModel modelFor(Feature feature) {
    Marker marker = asMarker(feature);
    if (marker == null) {
      return null;
    }
    String modelId = marker.getId();
    // markers is a HashMap with no locking, so lookups here are checked against the expected
    // thread.
    threadChecker.check();
    return markers.get(modelId);
  }

  private static Marker asMarker(Feature feature) {
    if (feature instanceof Marker) {
      return (Marker) feature;
    } else {
      return null;
    }
  }


  /*
   * Then we have the set of functions that related to interactions with the MapView
   */

  final boolean hasSize() {
    return mapView.getWidth() != 0 || mapView.getHeight() != 0;
  }

  @Override
  public final MarkerView createView(MarkerModel model) {
    return new MarkerHolder(model, this);
  }

  /**
   * Forces the map to redraw.
   */
  protected final void redraw() {
    mapView.getView().invalidate();
  }

  /**
   * Adds a new marker to the map view.
   */
  protected final void addMarker(MarkerHolder holder) {
    // The item is added to the overlay before its model is registered. Until the put, events for
    // this marker find no model and are ignored.
    overlayManager.addItem(holder.marker);
    // Make the marker available in the markers Map.
    MarkerModel model = holder.getModel();
    markers.put(model.getId(), model);
    redraw();
  }

  /**
   * Animates the map view to the marker that is clicked.
   */
  @Override
  public final void onFeatureClick(Feature feature) {
    threadChecker.check();
    // Clicks on unregistered markers do nothing. Markers already in view are not animated to.
    MarkerModel marker = modelFor(feature);
    if (marker == null) {
      return;
    }
    if (!marker.getEvents().isInView(marker)) {
      Marker unmodeledMarker = asMarker(feature);
      if (unmodeledMarker != null) {
        IntVector3 position = unmodeledMarker.getPosition();
        viewport.animateToBounds(position.getX(), position.getY(), 300, 2);
      }
    }
  }

  /**
   * Removes a marker from the map view.
   */
  public final void removeMarker(Marker marker) {
    // After removal, later events for this marker find no model and are dropped.
    markers.remove(marker.getId());
    overlayManager.removeItem(marker);
  }

  /**
   * Forces the overlay manager to redraw.
   */
  protected final void invalidate() {
    overlayManager.invalidate();
  }

  /**
   * Attaches a marker view to the map view.
   */
  public final void attachMarker(final MarkerHolder holder) {
    if (!hasSize()) {
      // Without a size, the OnceLayoutListener is registered and the attach is deferred to it.
      ViewTreeObserver vto = mapView.getView().getViewTreeObserver();
      // Adding a listener to a ViewTreeObserver that is no longer alive throws
      // IllegalStateException, so the listener is skipped then.
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new OnceLayoutListener(this, holder));
      }
      return;
    }
    Marker marker = holder.marker;
    MarkerModel model = holder.getModel();
    // Hidden markers get no bitmap.
    if (!marker.isVisible()) {
      return;
    }
    // The bitmap is sized from the current view dimensions. A null result leaves the camera
    // updater untouched.
    Bitmap bitmap = model.getEvents().getBitmapFactory()
        .createBitmap(holder.getModel(), mapView.getWidth(), mapView.getHeight());
    if (bitmap != null) {
      mapView.setCameraUpdater(marker, new BitmapUpdater(bitmap));
    }
  }

  /**
   * Handles clicking/tapping on a marker.
   */
  @Override
  public final void onFeaturePress(Feature feature) {
    threadChecker.check();
    MarkerModel model = modelFor(feature);
    if (model != null) {
      model.getEvents().onClick(model);
    }
  }

  /**
   * Detaches a marker view.
   * This will clear the overlays of the map if that marker is selected.
   */
  public final void detachMarker(MarkerHolder holder) {
    Marker marker = holder.marker;
    if (!marker.isVisible()){
      return;
    }
    // isSelected is read under the textureLabel lock, the same lock that isLocked uses.
    synchronized (textureLabel) {
      if (marker.isSelected()) {
        mapView.clearOverlays();
      }
    }
  }

  /**
   * Handles long tap on a marker with a handling method.
   */
  @Override
  public final void onFeatureLongPress(Feature feature) {
    threadChecker.check();
    MarkerModel model = modelFor(feature);
    if (model != null) {
      model.getEvents().onLongPress(model);
    }
  }

  @Override
  public final void onMarkerDragStart(Marker marker) {
    threadChecker.check();
    MarkerModel model = modelFor(marker);
    if (model != null) {
      model.getEvents().onDragStart(model);
    }
  }

  @Override
  public final void onReset() {
  }

  @Override
  public final void onMarkerDrag(Marker marker) {
    threadChecker.check();
    MarkerModel model = modelFor(marker);
    if (model != null) {
      model.getEvents().onDrag(model);
    }
  }

  @Override
  public final List<MarkerModel> getVisibleMarkers() {
    return overlayManager.getVisibleLabels();
  }

  @Override
  public final void onMarkerDragEnd(Marker marker) {
    threadChecker.check();
    MarkerModel model = modelFor(marker);
    if (model != null) {
      model.getEvents().onDragEnd(model);
    }
  }

  public final AbstractOverlay getOverlay() {
    return overlayManager;
  }

  protected final boolean isLocked(Marker marker) {
    synchronized (textureLabel){
      return marker.isSelected();
    }
  }
}
