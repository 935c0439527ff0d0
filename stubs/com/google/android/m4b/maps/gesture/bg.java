// Plain stand-in of an absent map SDK class: the styled map view's overlay of indoor tiles; with no tile renderer it holds none.
package com.google.android.m4b.maps.gesture;

public class bg extends ca {
    bg() {
        super(null, null);
    }

    public void i() {
    }
}
