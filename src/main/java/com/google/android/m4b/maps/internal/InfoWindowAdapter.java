/*
 * Binder-capable interface, extending IInterface, that receives a marker delegate and returns an
 * IObjectWrapper for either the whole info window or only its contents.
 */
package com.google.android.m4b.maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.m4b.maps.model.internal.IMarkerDelegate;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface InfoWindowAdapter extends IInterface {
    IObjectWrapper getInfoContents(IMarkerDelegate iMarkerDelegate) throws RemoteException;

    IObjectWrapper getInfoWindow(IMarkerDelegate iMarkerDelegate) throws RemoteException;
}
