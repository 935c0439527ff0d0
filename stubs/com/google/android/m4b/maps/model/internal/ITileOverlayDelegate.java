// Plain stand-in of an absent map SDK class: the binder interface of a tile overlay; it declares no calls.
package com.google.android.m4b.maps.model.internal;

import android.os.IBinder;
import android.os.IInterface;

public interface ITileOverlayDelegate extends IInterface {
    abstract class Stub {
        public static ITileOverlayDelegate asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface("com.google.android.m4b.maps.model.internal.ITileOverlayDelegate");
            return local instanceof ITileOverlayDelegate ? (ITileOverlayDelegate) local : () -> binder;
        }
    }
}
