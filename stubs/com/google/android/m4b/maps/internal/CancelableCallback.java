// Plain stand-in of an absent map SDK class: the binder callback for the end or cancelling of a camera animation; it declares no calls.
package com.google.android.m4b.maps.internal;

import android.os.IInterface;

public interface CancelableCallback extends IInterface {
}
