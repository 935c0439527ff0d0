/*
 * Server side of MapFragmentDelegate. dispatchTransaction switches on the transaction code, reads
 * each argument from the request parcel in declaration order, and calls the abstract method. It
 * then writes the no-exception header followed by any result. getMap and createView share a tail
 * that writes their IInterface result as a binder, while every other known code writes its reply
 * and returns inside the switch. An unknown code returns false.
 */
package com.google.android.m4b.maps.internal;

import android.os.Bundle;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.m4b.maps.GoogleMapOptions;
import com.google.android.m4b.maps.ipc.ParcelHelper;
import com.google.android.m4b.maps.ipc.RemoteStub;

import com.google.android.gms.dynamic.IObjectWrapper;

public abstract class MapFragmentDelegateStub extends RemoteStub implements MapFragmentDelegate {
    public MapFragmentDelegateStub() {
        super("com.google.android.m4b.maps.internal.IMapFragmentDelegate");
    }

    @Override // com.google.android.m4b.maps.ipc.RemoteStub
    protected boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel2, int i2) {
        // Assigned only by cases 1 and 4; every other case returns before the shared tail, so the
        // variable is never read unset.
        IInterface result;
        switch (i) {
            case 1:
                result = getMap();
                break;
            case 2:
                // Reads the wrapper binder, then the options, then the bundle. A sender that
                // writes these in any other order would be misread here.
                onInflate(IObjectWrapper.Stub.asInterface(parcel.readStrongBinder()), ParcelHelper.readParcelable(parcel, GoogleMapOptions.CREATOR), ParcelHelper.readParcelable(parcel, Bundle.CREATOR));
                parcel2.writeNoException();
                return true;
            case 3:
                onCreate(ParcelHelper.readParcelable(parcel, Bundle.CREATOR));
                parcel2.writeNoException();
                return true;
            case 4:
                result = createView(IObjectWrapper.Stub.asInterface(parcel.readStrongBinder()), IObjectWrapper.Stub.asInterface(parcel.readStrongBinder()), ParcelHelper.readParcelable(parcel, Bundle.CREATOR));
                break;
            case 5:
                onStart();
                parcel2.writeNoException();
                return true;
            case 6:
                onResume();
                parcel2.writeNoException();
                return true;
            case 7:
                onPause();
                parcel2.writeNoException();
                return true;
            case 8:
                onStop();
                parcel2.writeNoException();
                return true;
            case 9:
                onDestroyView();
                parcel2.writeNoException();
                return true;
            case 10:
                // The bundle read here is handed to saveState to fill in. It is then written to
                // the reply after the exception header, so the caller receives the saved state.
                Bundle bundle = ParcelHelper.readParcelable(parcel, Bundle.CREATOR);
                saveState(bundle);
                parcel2.writeNoException();
                ParcelHelper.writeBundle(parcel2, bundle);
                return true;
            case 11:
                boolean ready = isReady();
                parcel2.writeNoException();
                // The ready flag goes out through ParcelHelper.writeBoolean, so the caller has to
                // decode it with the matching boolean read.
                ParcelHelper.writeBoolean(parcel2, ready);
                return true;
            case 12:
                // The listener binder is turned into an OnMapReadyListener through
                // OnMapReadyListenerStub.asInterface before it is stored by the implementation.
                setOnMapReadyListener(OnMapReadyListenerStub.asInterface(parcel.readStrongBinder()));
                parcel2.writeNoException();
                return true;
            case 13:
                restoreState(ParcelHelper.readParcelable(parcel, Bundle.CREATOR));
                parcel2.writeNoException();
                return true;
            case 14:
                onDestroy();
                parcel2.writeNoException();
                return true;
            case 15:
                onLowMemory();
                parcel2.writeNoException();
                return true;
            case 16:
                onDetach();
                parcel2.writeNoException();
                return true;
            default:
                // Returning false tells RemoteStub that this code was not handled, and nothing is
                // written to the reply.
                return false;
        }
        // Shared tail for getMap and createView. The exception header comes first, then the result
        // as a binder, because the reading side checks the header before reading the result.
        parcel2.writeNoException();
        ParcelHelper.writeStrongInterface(parcel2, result);
        return true;
    }
}
