// Plain stand-in of an absent map SDK class: the tiles an area verification found.
package com.google.android.m4b.maps.area;

public final class Tileset {
    private static final Tileset EMPTY = new Tileset();

    public static Tileset empty() {
        return EMPTY;
    }
}
