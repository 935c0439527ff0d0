// Plain stand-in of an absent map SDK class: the tile renderer of one tile filter.
package com.google.android.m4b.maps.renderer;

import com.google.android.m4b.maps.task.TaskDispatcher;
import com.google.android.m4b.maps.tile.StyleStore;
import com.google.android.m4b.maps.tile.TileFilter;

public class BaseTileRenderer extends TileRenderer {
    private final TileFilter filter;
    private final StyleStore styleStore;
    private final TaskDispatcher taskDispatcher;

    public BaseTileRenderer(TileFilter filter, StyleStore styleStore, TaskDispatcher taskDispatcher) {
        this.filter = filter;
        this.styleStore = styleStore;
        this.taskDispatcher = taskDispatcher;
    }
}
