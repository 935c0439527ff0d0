// Plain stand-in of an absent map SDK class: the binder interface of a polyline; it declares no calls.
package com.google.android.m4b.maps.model.internal;

import android.os.IBinder;
import android.os.IInterface;

public interface IPolylineDelegate extends IInterface {
    abstract class Stub {
        public static IPolylineDelegate asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface("com.google.android.m4b.maps.model.internal.IPolylineDelegate");
            return local instanceof IPolylineDelegate ? (IPolylineDelegate) local : () -> binder;
        }
    }
}
