/*
 * Client side of a location source. activate sends a listener binder under code 1, deactivate
 * sends an empty request under code 2, and neither reads a reply.
 */
package com.google.android.m4b.maps.internal;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.m4b.maps.ipc.ParcelHelper;
import com.google.android.m4b.maps.ipc.RemoteProxy;

public final class LocationSourceProxy extends RemoteProxy implements LocationSource {
    LocationSourceProxy(IBinder binder) {
        super(binder, "com.google.android.m4b.maps.internal.ILocationSourceDelegate");
    }

    @Override // com.google.android.m4b.maps.internal.LocationSource
    public final void deactivate() {
        transactOneway(2, newRequestParcel());
    }

    @Override // com.google.android.m4b.maps.internal.LocationSource
    public final void activate(OnLocationChangedListener onLocationChangedListener) {
        Parcel parcelNewRequestParcel = newRequestParcel();
        // The listener travels as a binder, which gives the receiver a reference it can call with
        // location updates after activate returns.
        ParcelHelper.writeStrongInterface(parcelNewRequestParcel, onLocationChangedListener);
        transactOneway(1, parcelNewRequestParcel);
    }
}
