// Plain stand-in of an absent map SDK class: the caller side of a binder interface (request parcels, two-way and one-way calls).
package com.google.android.m4b.maps.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteProxy implements IInterface {
    private final IBinder remote;
    private final String descriptor;

    protected RemoteProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    protected final Parcel newRequestParcel() {
        Parcel request = Parcel.obtain();
        request.writeInterfaceToken(descriptor);
        return request;
    }

    /** Sends the request and waits; the caller reads and recycles the reply. */
    protected final Parcel transact(int code, Parcel request) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, request, reply, 0);
            reply.readException();
        } catch (RemoteException | RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            request.recycle();
        }
        return reply;
    }

    /** Sends the request without waiting; a failure of the remote side is not reported. */
    protected final void transactOneway(int code, Parcel request) {
        try {
            remote.transact(code, request, null, IBinder.FLAG_ONEWAY);
        } catch (RemoteException e) {
            // One-way calls have no reply to report it in.
        } finally {
            request.recycle();
        }
    }
}
