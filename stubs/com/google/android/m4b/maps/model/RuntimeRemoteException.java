// Plain stand-in of an absent map SDK class: a remote call's failure, rethrown unchecked.
package com.google.android.m4b.maps.model;

import android.os.RemoteException;

public final class RuntimeRemoteException extends RuntimeException {
    public RuntimeRemoteException(RemoteException cause) {
        super(cause);
    }
}
