// Plain stand-in of an absent map SDK class: the binder interface of a polygon; it declares no calls.
package com.google.android.m4b.maps.model.internal;

import android.os.IBinder;
import android.os.IInterface;

public interface IPolygonDelegate extends IInterface {
    abstract class Stub {
        public static IPolygonDelegate asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface("com.google.android.m4b.maps.model.internal.IPolygonDelegate");
            return local instanceof IPolygonDelegate ? (IPolygonDelegate) local : () -> binder;
        }
    }
}
