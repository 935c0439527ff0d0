// Plain stand-in of an absent map SDK class: log level checks, as Log2 makes them.
package com.google.android.m4b.maps.util;

public final class Logger {
    private Logger() {
    }

    public static boolean isLoggable(String tag, int level) {
        return Log2.isLoggable(tag, level);
    }
}
