// Plain stand-in of an absent map SDK class: the binder callback for map clicks.
package com.google.android.m4b.maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

public interface OnMapClickListener extends IInterface {
    void onMapClick() throws RemoteException;
}
