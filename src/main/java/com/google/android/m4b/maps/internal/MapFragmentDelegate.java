/*
 * Binder interface for a map fragment's delegate: it covers lifecycle callbacks, state save and
 * restore, view creation, map access and a ready listener. MapFragmentDelegateStub dispatches
 * incoming transactions to these methods.
 */
package com.google.android.m4b.maps.internal;

import android.os.Bundle;
import android.os.IInterface;

import com.google.android.m4b.maps.GoogleMapOptions;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface MapFragmentDelegate extends IInterface {
    /**
     * Takes two wrapped objects and a bundle and returns a wrapped result. The stub reads the two
     * binders in this order before the bundle.
     */
    IObjectWrapper createView(IObjectWrapper iObjectWrapper, IObjectWrapper iObjectWrapper2, Bundle bundle);

    GoogleMapDelegate getMap();

    boolean isReady();

    void onCreate(Bundle bundle);

    void onDestroy();

    void onDestroyView();

    void onDetach();

    void onInflate(IObjectWrapper iObjectWrapper, GoogleMapOptions googleMapOptions, Bundle bundle);

    void onLowMemory();

    void onPause();

    void onResume();

    void onStart();

    void onStop();

    void restoreState(Bundle bundle);

    /**
     * The stub passes the incoming bundle to this method and then writes that same bundle into the
     * reply, so implementations fill it in place.
     */
    void saveState(Bundle bundle);

    void setOnMapReadyListener(OnMapReadyListener onMapReadyListener);
}
