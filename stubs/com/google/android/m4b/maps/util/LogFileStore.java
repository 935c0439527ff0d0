// Plain stand-in of an absent map SDK class: keeps the last message set, in memory (no log file is written).
package com.google.android.m4b.maps.util;

import android.content.Context;

public final class LogFileStore<T> {
    private T value;

    public LogFileStore(Context context, String fileName, ProtoUtils.Parser<T> parser) {
    }

    public synchronized T get() {
        return value;
    }

    public synchronized void set(T value) {
        this.value = value;
    }
}
