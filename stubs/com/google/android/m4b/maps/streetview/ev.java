// Plain stand-in of an absent map SDK class: the styled map view's projection settings; the plain one has no alternate style.
package com.google.android.m4b.maps.streetview;

public class ev {
    public boolean c() {
        return false;
    }
}
