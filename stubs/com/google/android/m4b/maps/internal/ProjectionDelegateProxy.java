// Plain stand-in of an absent map SDK class: the caller side of ProjectionDelegate over a binder.
package com.google.android.m4b.maps.internal;

import android.os.IBinder;

import com.google.android.m4b.maps.ipc.RemoteProxy;

final class ProjectionDelegateProxy extends RemoteProxy implements ProjectionDelegate {
    ProjectionDelegateProxy(IBinder binder) {
        super(binder, "com.google.android.m4b.maps.internal.IProjectionDelegate");
    }
}
