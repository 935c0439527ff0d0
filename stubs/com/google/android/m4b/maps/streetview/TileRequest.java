// Plain stand-in of an absent map SDK class: a request for the base tiles of a map view; the plain one is not ambient.
package com.google.android.m4b.maps.streetview;

public class TileRequest {
    public boolean isAmbient() {
        return false;
    }
}
