// Plain stand-in of an absent map SDK class: the binder interface of a circle; it declares no calls.
package com.google.android.m4b.maps.model.internal;

import android.os.IBinder;
import android.os.IInterface;

public interface ICircleDelegate extends IInterface {
    abstract class Stub {
        public static ICircleDelegate asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface("com.google.android.m4b.maps.model.internal.ICircleDelegate");
            return local instanceof ICircleDelegate ? (ICircleDelegate) local : () -> binder;
        }
    }
}
