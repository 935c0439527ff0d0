// Plain stand-in of an absent map SDK class: colour helpers.
package com.google.android.m4b.maps.gl;

public final class ColorUtils {
    public static int getAlpha(int color) {
        return color >>> 24;
    }
}
