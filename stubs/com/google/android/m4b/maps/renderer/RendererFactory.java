// Plain stand-in of an absent map SDK class: makes tile renderers.
package com.google.android.m4b.maps.renderer;

import com.google.android.m4b.maps.task.TaskDispatcher;
import com.google.android.m4b.maps.tile.StyleStore;
import com.google.android.m4b.maps.tile.TileFilter;

public interface RendererFactory {
    BaseTileRenderer createBaseRenderer(TileFilter filter, boolean longRunning, StyleStore styleStore,
            TaskDispatcher taskDispatcher);

    TileRenderer createRenderer(TileFilter filter, int zoom, boolean isHighDpi, StyleStore styleStore,
            TaskDispatcher taskDispatcher);
}
