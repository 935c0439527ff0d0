// Plain stand-in of an absent map SDK class: the binder callback for a focused point of interest; it is told of the point.
package com.google.android.m4b.maps.internal;

import android.os.IInterface;

public interface OnIndoorFocusListener extends IInterface, ch {
}
