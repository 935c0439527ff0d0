// Plain stand-in of an absent map SDK class: a tile renderer with a cache of indoor layers; with no tiles it holds none.
package com.google.android.m4b.maps.renderer;

import com.google.android.m4b.maps.an.ax;
import com.google.android.m4b.maps.indoor.IndoorState;
import com.google.android.m4b.maps.indoor.LayerCache;
import com.google.android.m4b.maps.tile.BuildingKey;
import com.google.android.m4b.maps.tile.LevelTransition;
import com.google.android.m4b.maps.view.ViewState;

import java.util.Collections;
import java.util.Set;

public class CachingTileRenderer extends TileRenderer {
    private final TileRenderer base;
    private final LayerCache layerCache;
    private final int cacheSize;
    private final IndoorState indoorState;

    public CachingTileRenderer(TileRenderer base, LayerCache layerCache, int cacheSize, IndoorState indoorState) {
        this.base = base;
        this.layerCache = layerCache;
        this.cacheSize = cacheSize;
        this.indoorState = indoorState;
    }

    public void refresh() {
    }

    public void resetTransition() {
    }

    public void startTransition(String buildingId, LevelTransition transition) {
    }

    public BuildingKey getFocusedBuildingKey(ViewState viewState) {
        return null;
    }

    public Set<BuildingKey> getVisibleKeys(ViewState viewState) {
        return Collections.emptySet();
    }

    public Set<ax> getLoadedTiles(ViewState viewState) {
        return Collections.emptySet();
    }

    public Set<ax> getTilesInView(ViewState viewState) {
        return Collections.emptySet();
    }
}
