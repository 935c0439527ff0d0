// Plain stand-in of an absent map SDK class: the caller side of UiSettingsDelegate over a binder.
package com.google.android.m4b.maps.internal;

import android.os.IBinder;

import com.google.android.m4b.maps.ipc.RemoteProxy;

final class UiSettingsDelegateProxy extends RemoteProxy implements UiSettingsDelegate {
    UiSettingsDelegateProxy(IBinder binder) {
        super(binder, "com.google.android.m4b.maps.internal.IUiSettingsDelegate");
    }
}
