// Plain stand-in of an absent map SDK class: the binder interface of an indoor building; it declares no calls.
package com.google.android.m4b.maps.model.internal;

import android.os.IBinder;
import android.os.IInterface;

public interface IIndoorBuildingDelegate extends IInterface {
    abstract class Stub {
        public static IIndoorBuildingDelegate asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface("com.google.android.m4b.maps.model.internal.IIndoorBuildingDelegate");
            return local instanceof IIndoorBuildingDelegate ? (IIndoorBuildingDelegate) local : () -> binder;
        }
    }
}
