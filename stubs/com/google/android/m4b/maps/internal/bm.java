// Plain stand-in of an absent map SDK class: the binder callback told of map clicks.
package com.google.android.m4b.maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.m4b.maps.model.LatLng;

public interface bm extends IInterface {
    void dispatch(LatLng latLng) throws RemoteException;
}
