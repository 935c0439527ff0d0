package com.google.android.m4b.maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.m4b.maps.model.internal.IMarkerDelegate;

import c.b.a.b.d.b_2;

/**
 * Remote callback that supplies info-window views for a marker, each returned as a wrapper.
 */
public interface InfoWindowAdapter extends IInterface {
    b_2 getInfoContents(IMarkerDelegate iMarkerDelegate) throws RemoteException;

    b_2 getInfoWindow(IMarkerDelegate iMarkerDelegate) throws RemoteException;
}
