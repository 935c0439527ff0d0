// Plain stand-in of an absent map SDK class: how a label's second image lines up with its icon.
package com.google.android.m4b.maps.label;

public enum Alignment {
    CENTER, LEFT, RIGHT;

    public static Alignment fromCode(int code) {
        return code >= 0 && code < values().length ? values()[code] : CENTER;
    }
}
