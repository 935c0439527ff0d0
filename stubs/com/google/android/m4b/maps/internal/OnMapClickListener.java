// Plain stand-in of an absent map SDK class: told when an animated camera move ended.
package com.google.android.m4b.maps.internal;

import android.os.RemoteException;

public interface OnMapClickListener {
    void onMapClick() throws RemoteException;
}
