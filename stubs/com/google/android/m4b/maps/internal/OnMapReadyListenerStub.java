// Plain stand-in of an absent map SDK class: turns a received binder into an OnMapReadyListener.
package com.google.android.m4b.maps.internal;

import android.os.IBinder;
import android.os.IInterface;

final class OnMapReadyListenerStub {
    private OnMapReadyListenerStub() {
    }

    static OnMapReadyListener asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface("com.google.android.m4b.maps.internal.IOnMapReadyListener");
        return local instanceof OnMapReadyListener ? (OnMapReadyListener) local : () -> binder;
    }
}
