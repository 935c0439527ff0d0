// Plain stand-in of an absent map SDK class: the binder callback for long clicks on the map.
package com.google.android.m4b.maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

public interface OnMapLongClickListener extends IInterface {
    void onMapLongClick(int reason) throws RemoteException;
}
