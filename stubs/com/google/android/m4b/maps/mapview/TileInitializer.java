// Plain stand-in of an absent map SDK class: readies the tiles a map view starts with; with no tile store there are none.
package com.google.android.m4b.maps.mapview;

import com.google.android.m4b.maps.loader.RenderStyle;
import com.google.android.m4b.maps.loader.TileFetcher;
import com.google.android.m4b.maps.streetview.ContextManager;
import com.google.android.m4b.maps.streetview.PanoramaDependencies;

final class TileInitializer {
    private TileInitializer() {
    }

    static void initialize(ContextManager context, PanoramaDependencies dependencies, TileFetcher tileFetcher,
            RenderStyle renderStyle) {
    }
}
