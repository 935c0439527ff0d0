// Plain stand-in of an absent map SDK class: the app's listener for Street View panorama changes.
package com.google.android.m4b.maps.api;

import android.os.RemoteException;

import com.google.android.m4b.maps.model.StreetViewPanoramaLocation;

public interface ApiPanoramaChangeListener {
    void onStreetViewPanoramaChange(StreetViewPanoramaLocation location) throws RemoteException;
}
