// Plain stand-in of an absent map SDK class: checks that a call is made on, or off, the main (UI) thread; the render thread is any other.
package com.google.android.m4b.maps.util;

import android.os.Looper;

public final class UiThreadChecker {
    public static final UiThreadChecker INSTANCE = new UiThreadChecker();

    private UiThreadChecker() {
    }

    public void checkOnUiThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Not on the UI thread");
        }
    }

    public void checkNotOnUiThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("On the UI thread");
        }
    }

    public void assertOnUiThread() {
        checkOnUiThread();
    }

    public void assertOnRenderThread() {
        checkNotOnUiThread();
    }
}
