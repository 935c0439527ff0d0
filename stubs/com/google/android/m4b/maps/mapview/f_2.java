// Plain stand-in of an absent map SDK class: lets the styled map view's clicks through to its listener.
package com.google.android.m4b.maps.mapview;

final class f_2 implements com.google.android.m4b.maps.au.af {
    private final an listener;

    f_2(an listener) {
        this.listener = listener;
    }
}
