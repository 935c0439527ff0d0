// Plain stand-in of an absent map SDK class: the clock.
package com.google.android.m4b.maps.util;

public class Clock {
    public static final Clock DEFAULT = new Clock();
    public static final Clock INSTANCE = DEFAULT;

    public static long now() {
        return System.currentTimeMillis();
    }
}
