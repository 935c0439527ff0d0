// Plain stand-in of an absent map SDK class: a request for the base tiles of a styled map view; the plain one is not ambient.
package com.google.android.m4b.maps.bc;

public class b_2 {
    public boolean a() {
        return false;
    }
}
