// Plain stand-in of an absent map SDK class: told when the camera is idle again.
package com.google.android.m4b.maps.internal;

import android.os.RemoteException;

public interface OnCameraMoveCanceledListener {
    void onCameraMoveCanceled() throws RemoteException;
}
