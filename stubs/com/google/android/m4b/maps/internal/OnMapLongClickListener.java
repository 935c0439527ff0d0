// Plain stand-in of an absent map SDK class: told when the camera starts moving, with the reason.
package com.google.android.m4b.maps.internal;

import android.os.RemoteException;

public interface OnMapLongClickListener {
    void onMapLongClick(int reason) throws RemoteException;
}
