// Plain stand-in of an absent map SDK class: an overlay of map tiles of one filter; with no tile renderer it keeps its filter and style and draws nothing.
package com.google.android.m4b.maps.gesture;

import com.google.android.m4b.maps.camera.Camera;
import com.google.android.m4b.maps.indoor.IndoorEventSource;
import com.google.android.m4b.maps.loader.TileFetcher;
import com.google.android.m4b.maps.streetview.TileSource;
import com.google.android.m4b.maps.stroke.GlContext;
import com.google.android.m4b.maps.tile.TileFilter;

public class Tile extends AbstractOverlay {
    private final TileFilter source;
    private final TileFilter filter;
    private TileFilter style;

    Tile(TileFilter source, TileFilter filter) {
        this.source = source;
        this.filter = filter;
    }

    public static Tile createTile(TileFilter filter, int zoom, int flags, TileSource tileSource,
            TileFetcher tileFetcher) {
        return new Tile(filter, filter);
    }

    public static Tile createRasterTile(TileFilter filter, int zoom, int flags, TileSource tileSource,
            TileFetcher tileFetcher) {
        return new Tile(filter, filter);
    }

    public static Tile createStyledTile(TileFilter filter, int zoom, int flags, TileSource tileSource,
            TileFetcher tileFetcher, String styleSource) {
        return new Tile(filter, filter);
    }

    public static Tile createDerivedTile(TileFilter source, TileFilter filter, int zoom, int flags,
            TileSource tileSource, TileFetcher tileFetcher, String styleSource) {
        return new Tile(source, filter);
    }

    public static EmptyTile createEmptyTile(int zoom, int flags, TileFilter filter, TileSource tileSource,
            TileFetcher tileFetcher) {
        return new EmptyTile(filter);
    }

    /** The overlay of indoor tiles; with no tile renderer there is none. */
    public static TileOverlay createIndoorTile(int zoom, int flags, IndoorEventSource indoorEventSource,
            TileSource tileSource, TileFetcher tileFetcher) {
        return null;
    }

    /** The filter of the tiles this overlay is made from. */
    public TileFilter getSource() {
        return source;
    }

    public void applyStyle(TileFilter style) {
        this.style = style;
    }

    @Override
    public void onDraw(GlContext g, Camera cam, RenderPass pass) {
    }

    @Override
    public MapOwner getOwner() {
        return null;
    }
}
