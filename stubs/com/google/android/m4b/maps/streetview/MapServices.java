// Plain stand-in of an absent map SDK class: the services a map view fetches and stores its tiles with.
package com.google.android.m4b.maps.streetview;

import com.google.android.m4b.maps.storage.TileStore;

public class MapServices {
    private final TileStore tileStore = new TileStore();

    public TileStore getTileStore() {
        return tileStore;
    }

    /** The same store, as the styled map view asks for it. */
    public com.google.android.m4b.maps.ab.q b() {
        return tileStore;
    }
}
