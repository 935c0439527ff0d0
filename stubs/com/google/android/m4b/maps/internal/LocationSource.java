// Plain stand-in of an absent map SDK class: the binder interface of a location source that the map activates and deactivates.
package com.google.android.m4b.maps.internal;

import android.os.IInterface;

public interface LocationSource extends IInterface {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener extends IInterface {
    }
}
