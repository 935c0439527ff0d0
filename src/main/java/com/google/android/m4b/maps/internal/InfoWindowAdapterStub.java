/*
 * Server side of InfoWindowAdapter: subclasses supply getInfoContents and getInfoWindow, and
 * dispatchTransaction unpacks the marker binder, calls the matching method and writes the result.
 */
package com.google.android.m4b.maps.internal;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.m4b.maps.ipc.ParcelHelper;
import com.google.android.m4b.maps.ipc.RemoteStub;
import com.google.android.m4b.maps.model.internal.IMarkerDelegate;

import com.google.android.gms.dynamic.IObjectWrapper;

public abstract class InfoWindowAdapterStub extends RemoteStub implements InfoWindowAdapter {
    public InfoWindowAdapterStub() {
        super("com.google.android.m4b.maps.internal.IInfoWindowAdapter");
    }

    @Override // com.google.android.m4b.maps.ipc.RemoteStub
    protected boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        IObjectWrapper result;
        // Code 1 maps to getInfoContents and code 2 to getInfoWindow, matching
        // InfoWindowAdapterProxy. Any other code returns false without touching the reply.
        if (i != 1) {
            if (i != 2) {
                return false;
            }
            result = getInfoWindow(IMarkerDelegate.Stub.asInterface(parcel.readStrongBinder()));
        } else {
            result = getInfoContents(IMarkerDelegate.Stub.asInterface(parcel.readStrongBinder()));
        }
        // The no-exception header goes first because the reading side checks it before it reads
        // the returned binder.
        parcel2.writeNoException();
        ParcelHelper.writeStrongInterface(parcel2, result);
        return true;
    }
}
