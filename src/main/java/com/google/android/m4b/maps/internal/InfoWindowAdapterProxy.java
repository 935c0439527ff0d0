package com.google.android.m4b.maps.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.m4b.maps.ipc.ParcelHelper;
import com.google.android.m4b.maps.ipc.RemoteProxy;
import com.google.android.m4b.maps.model.internal.IMarkerDelegate;

import c.b.a.b.d.b_2;

/**
 * Caller side of the info-window adapter. Its codes 1 and 2 must stay in step with
 * InfoWindowAdapterStub.
 */
public final class InfoWindowAdapterProxy extends RemoteProxy implements InfoWindowAdapter {
    InfoWindowAdapterProxy(IBinder binder) {
        super(binder, "com.google.android.m4b.maps.internal.IInfoWindowAdapter");
    }

    @Override // com.google.android.m4b.maps.internal.InfoWindowAdapter
    public final b_2 getInfoContents(IMarkerDelegate iMarkerDelegate) throws RemoteException {
        Parcel parcelNewRequestParcel = newRequestParcel();
        ParcelHelper.writeStrongInterface(parcelNewRequestParcel, iMarkerDelegate);
        // This call blocks for the reply. A null binder in the reply gives a null wrapper, meaning
        // no custom view.
        Parcel parcelTransact = transact(1, parcelNewRequestParcel);
        b_2 iObjectWrapperAsInterface = b_2.a_2.c(parcelTransact.readStrongBinder());
        parcelTransact.recycle();
        return iObjectWrapperAsInterface;
    }

    @Override // com.google.android.m4b.maps.internal.InfoWindowAdapter
    public final b_2 getInfoWindow(IMarkerDelegate iMarkerDelegate) throws RemoteException {
        Parcel parcelNewRequestParcel = newRequestParcel();
        ParcelHelper.writeStrongInterface(parcelNewRequestParcel, iMarkerDelegate);
        Parcel parcelTransact = transact(2, parcelNewRequestParcel);
        b_2 iObjectWrapperAsInterface = b_2.a_2.c(parcelTransact.readStrongBinder());
        parcelTransact.recycle();
        return iObjectWrapperAsInterface;
    }
}
