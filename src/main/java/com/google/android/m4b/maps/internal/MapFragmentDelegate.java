package com.google.android.m4b.maps.internal;

import android.os.Bundle;
import android.os.IInterface;

import com.google.android.m4b.maps.GoogleMapOptions;

import c.b.a.b.d.b_2;

/**
 * Fragment lifecycle and view operations that a map fragment forwards to the delegate.
 */
public interface MapFragmentDelegate extends IInterface {
    b_2 createView(b_2 iObjectWrapper, b_2 iObjectWrapper2, Bundle bundle);

    GoogleMapDelegate getMap();

    boolean isReady();

    void onCreate(Bundle bundle);

    void onDestroy();

    void onDestroyView();

    void onDetach();

    void onInflate(b_2 iObjectWrapper, GoogleMapOptions googleMapOptions, Bundle bundle);

    void onLowMemory();

    void onPause();

    void onResume();

    void onStart();

    void onStop();

    void restoreState(Bundle bundle);

    void saveState(Bundle bundle);

    void setOnMapReadyListener(OnMapReadyListener onMapReadyListener);
}
