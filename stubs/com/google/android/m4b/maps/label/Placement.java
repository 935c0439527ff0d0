// Plain stand-in of an absent map SDK class: where a label's second image sits around its icon.
package com.google.android.m4b.maps.label;

public enum Placement {
    CENTER, BELOW_CENTER, RIGHT_OF_CENTER, ABOVE_CENTER, LEFT_OF_CENTER, ABOVE_RIGHT, ABOVE_LEFT, BELOW_RIGHT,
    BELOW_LEFT;

    public static Placement fromCode(int code) {
        return code >= 0 && code < values().length ? values()[code] : CENTER;
    }
}
