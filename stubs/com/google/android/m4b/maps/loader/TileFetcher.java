// Plain stand-in of an absent map SDK class: fetches the map view's tiles; with no map server it fetches none.
package com.google.android.m4b.maps.loader;

import android.content.Context;

import com.google.android.m4b.maps.streetview.MapServices;
import com.google.android.m4b.maps.streetview.TileSource;
import com.google.android.m4b.maps.util.DisplayOptions;

public class TileFetcher {
    private boolean closed;

    public TileFetcher(Context context, TileSource tileSource, MapServices services, DisplayOptions displayOptions) {
    }

    public void close() {
        closed = true;
    }
}
