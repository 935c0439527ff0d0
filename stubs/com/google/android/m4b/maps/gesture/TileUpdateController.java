// Plain stand-in of an absent map SDK class: tells its listener of tile updates; with no tile store none come.
package com.google.android.m4b.maps.gesture;

import com.google.android.m4b.maps.storage.TileStore;

public class TileUpdateController {
    private final TileStore tileStore;
    private TileUpdateListener listener;

    public TileUpdateController(TileStore tileStore) {
        this.tileStore = tileStore;
    }

    public void setListener(TileUpdateListener listener) {
        this.listener = listener;
    }
}
