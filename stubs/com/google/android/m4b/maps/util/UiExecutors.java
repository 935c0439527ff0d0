// Plain stand-in of an absent map SDK class: the executor that runs tasks on the main (UI) thread.
package com.google.android.m4b.maps.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class UiExecutors {
    private UiExecutors() {
    }

    public static Executor get() {
        Handler handler = new Handler(Looper.getMainLooper());
        return handler::post;
    }
}
