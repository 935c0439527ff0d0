// Plain stand-in of an absent map SDK class: the binder callback for clicks on the my-location dot; it declares no calls.
package com.google.android.m4b.maps.internal;

import android.os.IInterface;

public interface OnMyLocationClickListener extends IInterface {
}
