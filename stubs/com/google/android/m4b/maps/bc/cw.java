// Plain stand-in of an absent map SDK class: the styled map view's on-screen controls.
package com.google.android.m4b.maps.bc;

public final class cw {
    private cw() {
    }

    /** Makes the map's controls. */
    public interface a_2 {
    }
}
