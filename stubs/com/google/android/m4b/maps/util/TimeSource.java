// Plain stand-in of an absent map SDK class: the time.
package com.google.android.m4b.maps.util;

import android.os.SystemClock;

public final class TimeSource {
    public static long now() {
        return SystemClock.uptimeMillis();
    }
}
