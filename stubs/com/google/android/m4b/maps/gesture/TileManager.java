// Plain stand-in of an absent map SDK class: the shared tile state; with no tiles, resetting it clears nothing.
package com.google.android.m4b.maps.gesture;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.google.android.m4b.maps.loader.RenderStyle;
import com.google.android.m4b.maps.storage.TileStore;
import com.google.android.m4b.maps.streetview.ProjectionProvider;
import com.google.android.m4b.maps.streetview.TileSource;
import com.google.android.m4b.maps.tile.TileFilter;

public final class TileManager {
    public static void reset() {
    }

    /** Readies the tiles of a filter and style; with no tile store there are none to ready. */
    public static void prepareTiles(TileFilter filter, Context context, Configuration resourceConfig,
            Resources.Theme styleConfig, int zoom, int flags, TileStore tileStore, TileSource tileSource,
            RenderStyle renderStyle, ProjectionProvider projectionProvider, String style) {
    }
}
