// Plain stand-in of an absent map SDK class: the binder callback for camera moves being cancelled.
package com.google.android.m4b.maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

public interface OnCameraMoveCanceledListener extends IInterface {
    void onCameraMoveCanceled() throws RemoteException;
}
