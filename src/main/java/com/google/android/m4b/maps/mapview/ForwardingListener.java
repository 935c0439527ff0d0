/*
 * Turns touched map points into latitude/longitude and passes them on to the owner's handlers. A
 * click goes to the indoor building handler and a long click goes to the building picker, each
 * only when that handler is set; otherwise the touch is dropped. A RemoteException from either
 * handler is rethrown as the unchecked RuntimeRemoteException. Touch start and touch end are
 * ignored.
 */
package com.google.android.m4b.maps.mapview;

import android.os.RemoteException;

import com.google.android.m4b.maps.geometry.Point2;
import com.google.android.m4b.maps.gesture.TouchCallback;
import com.google.android.m4b.maps.model.RuntimeRemoteException;

/**
 * Forwards touched map points to the listeners of a {@link StyledMapView}.
 */
final class ForwardingListener implements TouchCallback {

  private final StyledMapView owner;

  ForwardingListener(StyledMapView owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(Point2 pt) {
    if (owner.indoorBuilding != null) {
      try {
        owner.indoorBuilding.dispatch(pt.toLatLng());
      } catch (RemoteException e) {
        throw new RuntimeRemoteException(e);
      }
    }
  }

  @Override
  public void onTouchStart() {
  }

  @Override
  public void onLongClick(Point2 pt) {
    if (owner.buildingPicker != null) {
      try {
        owner.buildingPicker.dispatch(pt.toLatLng());
      } catch (RemoteException e) {
        throw new RuntimeRemoteException(e);
      }
    }
  }

  @Override
  public void onTouchEnd() {
  }
}
