// Plain stand-in of an absent map SDK class: the app's listener for Street View camera changes.
package com.google.android.m4b.maps.api;

import android.os.RemoteException;

import com.google.android.m4b.maps.model.StreetViewPanoramaCamera;

public interface ApiCameraChangeListener {
    void onStreetViewPanoramaCameraChange(StreetViewPanoramaCamera camera) throws RemoteException;
}
