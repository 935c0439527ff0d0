// Plain stand-in of an absent map SDK class: the binder interface of the map projection; it declares no calls.
package com.google.android.m4b.maps.internal;

import android.os.IInterface;

public interface ProjectionDelegate extends IInterface {
}
