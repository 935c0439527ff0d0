// Plain stand-in of an absent map SDK class: an overlay of map tiles; with no tile renderer it holds and draws no tiles.
package com.google.android.m4b.maps.gesture;

import com.google.android.m4b.maps.an.ax;
import com.google.android.m4b.maps.data.TileDataSource;
import com.google.android.m4b.maps.geometry.Geometry;
import com.google.android.m4b.maps.geometry.Quadrilateral;
import com.google.android.m4b.maps.gl.GlContext;
import com.google.android.m4b.maps.label.IndoorLabel;
import com.google.android.m4b.maps.labels.LabelSource;
import com.google.android.m4b.maps.renderer.RendererFactory;
import com.google.android.m4b.maps.renderer.TileRenderer;
import com.google.android.m4b.maps.task.TaskDispatcher;
import com.google.android.m4b.maps.tile.IndoorBuilding;
import com.google.android.m4b.maps.tile.IndoorLevel;
import com.google.android.m4b.maps.tile.TileFilter;
import com.google.android.m4b.maps.util.StyleList;
import com.google.android.m4b.maps.view.OverlayState;
import com.google.android.m4b.maps.view.ViewState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class TileOverlay {
    final Object lock = new Object();
    final Map<ax, Object> tiles = new HashMap<ax, Object>();
    volatile Renderer renderer;
    protected LabelSource labelSource;
    protected MapRenderer mapRenderer;
    protected boolean needsRedraw;
    private final TileFilter filter;
    private final TileDataSource source;
    private final RendererFactory rendererFactory;
    private final OverlayType labelType;
    private final TaskDispatcher taskDispatcher;
    private final List<IndoorLabel> indoorLabels = new ArrayList<IndoorLabel>();
    private TileRenderer tileRenderer;

    protected TileOverlay(TileFilter filter, TileDataSource source, RendererFactory rendererFactory, int cacheSize,
            int darkColor, int levels, OverlayType labelType, int tileWidth, int tileHeight, boolean a, boolean b,
            boolean c, boolean d, boolean e, boolean f, TaskDispatcher taskDispatcher) {
        this.filter = filter;
        this.source = source;
        this.rendererFactory = rendererFactory;
        this.labelType = labelType;
        this.taskDispatcher = taskDispatcher;
    }

    protected final RenderTask createTask(RenderPassType type) {
        return new RenderTask(type, null, null);
    }

    protected final RenderTask createTaskWithArgs(RenderPassType type, TileStyle... styles) {
        return new RenderTask(type, StyleList.of(styles), null);
    }

    protected final RenderTask createTaskWithLists(RenderPassType type, StyleList styles, StyleList fallback) {
        return new RenderTask(type, styles, fallback);
    }

    protected final List<IndoorLabel> getIndoorLabels() {
        return indoorLabels;
    }

    protected void setTileRenderer(TileRenderer tileRenderer) {
        this.tileRenderer = tileRenderer;
    }

    protected Set<ax> selectTiles(ViewState viewState) {
        return Collections.emptySet();
    }

    public int updateTasks(ViewState viewState) {
        return 0;
    }

    public int attachLabels(Quadrilateral clip, LayoutContext layoutContext, Set<IndoorLevel> levels) {
        return 0;
    }

    public boolean addDefaultTask(List<RenderTask> tasks) {
        return false;
    }

    public void collectShapes(Set<LabelSource> sources, Map<LabelSource, Geometry> shapes) {
    }

    public boolean shouldDraw(ViewState viewState, GlContext context) {
        return true;
    }

    public void onDraw(GlContext context, ViewState viewState, DrawState pass) {
    }

    public void onSurfaceLost(GlContext context) {
    }

    public void refreshLevels() {
    }

    public void onBuildingChanged(IndoorBuilding building) {
    }

    public void onTilesChanged() {
    }

    public void markDirty() {
    }

    public void release() {
    }

    public void onViewUpdated() {
    }

    public OverlayState getPlacement() {
        return null;
    }

    public OverlayView getOverlayView() {
        return null;
    }
}
