/*
 * Turns a map event that carries a label into a PointOfInterest and passes it to the wrapped
 * listener. The label gives the name and a point whose two coordinates become the LatLng. The
 * event's h() value is the third PointOfInterest argument.
 */
package com.google.android.m4b.maps.mapview;

import android.os.RemoteException;

import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.PointOfInterest;
import com.google.android.m4b.maps.model.RuntimeRemoteException;
import com.google.android.m4b.maps.internal.ch;

/**
 * Reports labelled points on the map to the listener as {@link PointOfInterest}.
 */
final class PointOfInterestListener implements com.google.android.m4b.maps.au.e_2 {
  private final ch pointListener;

  PointOfInterestListener(ch indoorPoints) {
    this.pointListener = indoorPoints;
  }

  @Override
  public final void a(com.google.android.m4b.maps.au.c_2 e) {
    com.google.android.m4b.maps.z.v.a.a();
    // Events of any other type fall through and are dropped without a call.
    if (e instanceof com.google.android.m4b.maps.az.l) {
      com.google.android.m4b.maps.an.ak label =
          ((com.google.android.m4b.maps.az.l) e).l();
      String name = label.f();
      com.google.android.m4b.maps.be.e_2 point = label.c();
      // LatLng takes latitude first, so point.d() fills latitude and point.f() fills longitude.
      LatLng location = new LatLng(point.d(), point.f());
      PointOfInterest indoorPoint =
          new PointOfInterest(location, name, e.h());
      try {
        if (false) {
          throw (RemoteException) null;
        }
        pointListener.a(indoorPoint);
        return;
      } catch (RemoteException remoteException) {
        // The checked exception is wrapped so that it can leave the a(...) override, which
        // declares none.
        throw new RuntimeRemoteException(remoteException);
      }
    }
  }
}
