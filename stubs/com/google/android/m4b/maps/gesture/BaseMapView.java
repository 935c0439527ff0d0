// Plain stand-in of an absent map SDK class: the view a map is drawn in; with no GL renderer it keeps its overlays, renderer and settings and draws nothing.
package com.google.android.m4b.maps.gesture;

import android.graphics.Bitmap;
import android.widget.TextView;

import com.google.android.m4b.maps.GoogleMapOptions;
import com.google.android.m4b.maps.camera.LogUploader;
import com.google.android.m4b.maps.label.LabelMode;
import com.google.android.m4b.maps.loader.TileFetcher;
import com.google.android.m4b.maps.streetview.ContextManager;
import com.google.android.m4b.maps.streetview.TileRequest;
import com.google.android.m4b.maps.streetview.TileSource;
import com.google.android.m4b.maps.tile.TileFilter;

import java.util.ArrayList;
import java.util.List;

public class BaseMapView extends android.view.View {
    private final List<Object> overlays = new ArrayList<Object>();
    private final OverlayRenderer overlayRenderer = new OverlayRenderer();
    private GlRenderer renderer;
    private GestureGate listenerSlot;
    private GestureListener gestureListener;
    private StateOverlay stateOverlay;
    private LabelMode labelMode;
    private TileFilter tileFilter;
    private RenderMode renderMode;
    private boolean continuousRendering;
    private boolean liteMode;
    private boolean zoomEnabled = true;
    private boolean panEnabled = true;

    public BaseMapView(ContextManager context, TextView infoTextView, GoogleMapOptions uiOptions,
            TileSource tileSource, TileFetcher tileFetcher, TileRequest baseTileRequest, boolean cameraView) {
        super(context.getContext());
    }

    /** The filter of the tiles that a map request asks for; the plain one asks for the base map. */
    public static TileFilter tileFilterFor(TileRequest request) {
        return TileFilter.BASE;
    }

    public void setRenderer(GlRenderer renderer) {
        this.renderer = renderer;
    }

    public void setContinuousRendering(boolean continuousRendering) {
        this.continuousRendering = continuousRendering;
    }

    public void setLiteMode(boolean liteMode) {
        this.liteMode = liteMode;
    }

    public void setListenerSlot(GestureGate listenerSlot) {
        this.listenerSlot = listenerSlot;
    }

    public void setGestureListener(GestureListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    public void setStateOverlay(StateOverlay stateOverlay) {
        this.stateOverlay = stateOverlay;
    }

    public void setLabelMode(LabelMode labelMode) {
        this.labelMode = labelMode;
    }

    public void setTileFilter(TileFilter tileFilter, RenderMode renderMode) {
        this.tileFilter = tileFilter;
        this.renderMode = renderMode;
    }

    public void setEnabledFlags(boolean zoom, boolean pan) {
        zoomEnabled = zoom;
        panEnabled = pan;
    }

    public boolean isScrollable() {
        return panEnabled;
    }

    public void setOrientation(float direction, float angle) {
    }

    public void addOverlay(AbstractOverlay overlay) {
        overlays.add(overlay);
    }

    public void addOverlay(TileOverlay overlay) {
        overlays.add(overlay);
    }

    public void removeOverlay(AbstractOverlay overlay) {
        overlays.remove(overlay);
    }

    public void removeOverlay(TileOverlay overlay) {
        overlays.remove(overlay);
    }

    public void clearOverlays() {
        overlays.clear();
    }

    /** The tile overlay of the base map; the plain view holds none. */
    public Tile getBaseTileOverlay() {
        return null;
    }

    public OverlayRenderer getOverlayRenderer() {
        return overlayRenderer;
    }

    public LogUploader getCamera() {
        return null;
    }

    public Bitmap decorateBitmap(Bitmap bitmap) {
        return bitmap;
    }

    public OverlayManager createTileOverlay(TileOverlayOptions options) {
        return null;
    }

    public void setCameraUpdater(CameraUpdate update, UpdateOptions options) {
    }

    public MapRenderer getMapRenderer(boolean lazyInitialization) {
        return null;
    }

    public void requestRefresh() {
    }

    public void destroy() {
        overlays.clear();
    }

    public void shutdown() {
    }
}
