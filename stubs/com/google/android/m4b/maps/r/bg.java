// Plain stand-in of an absent map SDK class: the binder callback told of long clicks on the map.
package com.google.android.m4b.maps.r;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.m4b.maps.model.LatLng;

public interface bg extends IInterface {
    void dispatch(LatLng latLng) throws RemoteException;
}
