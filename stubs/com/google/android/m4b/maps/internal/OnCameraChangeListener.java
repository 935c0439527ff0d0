// Plain stand-in of an absent map SDK class: the binder callback for camera changes.
package com.google.android.m4b.maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

public interface OnCameraChangeListener extends IInterface {
    void onCameraChange() throws RemoteException;
}
