// Plain stand-in of an absent map SDK class: the map's on-screen controls.
package com.google.android.m4b.maps.streetview;

public final class MapControls {
    private MapControls() {
    }

    /** Makes the map's controls. */
    public interface Factory {
    }
}
