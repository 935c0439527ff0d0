// Plain stand-in of an absent map SDK class: the calls a Street View fragment makes on its delegate.
package com.google.android.m4b.maps.internal;

import android.os.Bundle;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.m4b.maps.StreetViewPanoramaOptions;

public abstract class StreetViewFragmentDelegateStub {
    public abstract IStreetViewPanoramaDelegate getStreetViewPanorama();

    public abstract void onInflate(IObjectWrapper resources, StreetViewPanoramaOptions options, Bundle savedInstanceState);

    public abstract void onCreate(Bundle savedInstanceState);

    public abstract IObjectWrapper onCreateView(IObjectWrapper layoutInflater, IObjectWrapper container, Bundle savedInstanceState);

    public abstract void onStart();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onDestroyView();

    public abstract void onDestroy();

    public abstract void onLowMemory();

    public abstract void onSaveInstanceState(Bundle outState);

    public abstract boolean isReady();

    public abstract void getStreetViewPanoramaAsync(OnPanoramaReadyCallback callback);
}
