// Plain stand-in of an absent map SDK class: told when the camera starts moving for another reason.
package com.google.android.m4b.maps.internal;

import android.os.RemoteException;

public interface OnCameraChangeListener {
    void onCameraChange() throws RemoteException;
}
