// Plain stand-in of an absent map SDK class: the binder interface of a ground overlay; it declares no calls.
package com.google.android.m4b.maps.model.internal;

import android.os.IBinder;
import android.os.IInterface;

public interface IGroundOverlayDelegate extends IInterface {
    abstract class Stub {
        public static IGroundOverlayDelegate asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface("com.google.android.m4b.maps.model.internal.IGroundOverlayDelegate");
            return local instanceof IGroundOverlayDelegate ? (IGroundOverlayDelegate) local : () -> binder;
        }
    }
}
