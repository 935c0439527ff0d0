// Plain stand-in of an absent map SDK class: the binder interface of a marker; it declares no calls.
package com.google.android.m4b.maps.model.internal;

import android.os.IBinder;
import android.os.IInterface;

public interface IMarkerDelegate extends IInterface {
    abstract class Stub {
        public static IMarkerDelegate asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface("com.google.android.m4b.maps.model.internal.IMarkerDelegate");
            return local instanceof IMarkerDelegate ? (IMarkerDelegate) local : () -> binder;
        }
    }
}
