// Plain stand-in of an absent map SDK class: string checks, handed on to Guava.
package com.google.android.m4b.maps.util;

import com.google.common.base.Strings;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isNullOrEmpty(String s) {
        return Strings.isNullOrEmpty(s);
    }
}
