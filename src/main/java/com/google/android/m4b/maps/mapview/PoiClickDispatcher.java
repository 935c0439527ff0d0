/*
 * Turns clicks on place labels into point-of-interest callbacks. The label's place info supplies
 * the name and a point, which is converted to a LatLng, and the feature's own name is passed as
 * the third PointOfInterest argument. Clicks on other kinds of feature are ignored.
 */
package com.google.android.m4b.maps.mapview;

import android.os.RemoteException;

import com.google.android.m4b.maps.geometry.Point2;
import com.google.android.m4b.maps.gesture.Feature;
import com.google.android.m4b.maps.gesture.OverlayListener;
import com.google.android.m4b.maps.internal.OnIndoorFocusListener;
import com.google.android.m4b.maps.label.PlaceLabel;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.PointOfInterest;
import com.google.android.m4b.maps.model.RuntimeRemoteException;
import com.google.android.m4b.maps.tile.PlaceInfo;
import com.google.android.m4b.maps.util.ThreadChecker;

/**
 * Translates a click on a place label into a point of interest callback.
 */
final class PoiClickDispatcher implements OverlayListener {

  private final OnIndoorFocusListener listener;

  PoiClickDispatcher(OnIndoorFocusListener listener) {
    this.listener = listener;
  }

  @Override
  public void onFeatureClick(Feature feature) {
    // The thread check runs before the type test, so it applies even to features that are then
    // ignored.
    ThreadChecker.INSTANCE.check();
    if (!(feature instanceof PlaceLabel)) {
      return;
    }
    PlaceLabel label = (PlaceLabel) feature;
    PlaceInfo info = label.getPlaceInfo();
    String title = info.getName();
    Point2 p = info.getPoint();
    LatLng latLng = new LatLng(p.getLatitude(), p.getLongitude());
    PointOfInterest poi =
        new PointOfInterest(latLng, title, feature.getName());
    try {
      listener.onPoiClick(poi);
    } catch (RemoteException e) {
      // A RemoteException from the listener is rethrown unchecked, because onFeatureClick declares
      // no checked exceptions.
      throw new RuntimeRemoteException(e);
    }
  }
  
}
