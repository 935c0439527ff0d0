// Plain stand-in of an absent map SDK class: the binder callback for polygon clicks; it declares no calls.
package com.google.android.m4b.maps.internal;

import android.os.IInterface;

public interface OnPolygonClickListener extends IInterface {
}
