// Plain stand-in of an absent map SDK class: fetches map tiles.
package com.google.android.m4b.maps.fetch;

import com.google.android.m4b.maps.an.ax;
import com.google.android.m4b.maps.tile.TileResult;

public interface TileFetcher {
    /** Hears when a tile has loaded. */
    interface Callback {
        void onTileLoaded(ax tile, TileResult result, boolean isPoller);
    }
}
