// Plain stand-in of an absent map SDK class: the defaults of the map's views.
package com.google.android.m4b.maps.util;

public final class ViewDefaults {
    private static final ViewDefaults INSTANCE = new ViewDefaults();

    public static ViewDefaults get() {
        return INSTANCE;
    }
}
