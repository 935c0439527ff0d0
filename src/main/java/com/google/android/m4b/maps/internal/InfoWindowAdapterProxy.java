/*
 * Client side of InfoWindowAdapter. Each call writes the marker delegate as a binder, sends it
 * under code 1 or 2, and reads the returned IObjectWrapper binder from the reply before recycling
 * it. These codes and the descriptor match what InfoWindowAdapterStub dispatches on, which is how
 * the two ends pair up.
 */
package com.google.android.m4b.maps.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.m4b.maps.ipc.ParcelHelper;
import com.google.android.m4b.maps.ipc.RemoteProxy;
import com.google.android.m4b.maps.model.internal.IMarkerDelegate;

import com.google.android.gms.dynamic.IObjectWrapper;

public final class InfoWindowAdapterProxy extends RemoteProxy implements InfoWindowAdapter {
    InfoWindowAdapterProxy(IBinder binder) {
        super(binder, "com.google.android.m4b.maps.internal.IInfoWindowAdapter");
    }

    @Override // com.google.android.m4b.maps.internal.InfoWindowAdapter
    public final IObjectWrapper getInfoContents(IMarkerDelegate iMarkerDelegate) throws RemoteException {
        Parcel parcelNewRequestParcel = newRequestParcel();
        ParcelHelper.writeStrongInterface(parcelNewRequestParcel, iMarkerDelegate);
        Parcel parcelTransact = transact(1, parcelNewRequestParcel);
        // The reply holds a binder, not parcelled data, so it is wrapped through
        // IObjectWrapper.Stub before the parcel is recycled.
        IObjectWrapper iObjectWrapperAsInterface = IObjectWrapper.Stub.asInterface(parcelTransact.readStrongBinder());
        parcelTransact.recycle();
        return iObjectWrapperAsInterface;
    }

    @Override // com.google.android.m4b.maps.internal.InfoWindowAdapter
    public final IObjectWrapper getInfoWindow(IMarkerDelegate iMarkerDelegate) throws RemoteException {
        Parcel parcelNewRequestParcel = newRequestParcel();
        ParcelHelper.writeStrongInterface(parcelNewRequestParcel, iMarkerDelegate);
        // Identical to getInfoContents except for code 2. InfoWindowAdapterStub relies on that
        // code to call getInfoWindow instead.
        Parcel parcelTransact = transact(2, parcelNewRequestParcel);
        IObjectWrapper iObjectWrapperAsInterface = IObjectWrapper.Stub.asInterface(parcelTransact.readStrongBinder());
        parcelTransact.recycle();
        return iObjectWrapperAsInterface;
    }
}
