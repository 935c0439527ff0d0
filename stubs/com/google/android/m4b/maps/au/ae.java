// Plain stand-in of an absent map SDK class: the view a styled map is drawn in; with no GL renderer it keeps its overlays, renderer and settings and draws nothing.
package com.google.android.m4b.maps.au;

import android.widget.TextView;

import com.google.android.m4b.maps.GoogleMapOptions;
import com.google.android.m4b.maps.gesture.OverlayRenderer;
import com.google.android.m4b.maps.gesture.ca;
import com.google.android.m4b.maps.gesture.ck;
import com.google.android.m4b.maps.streetview.aq;
import com.google.android.m4b.maps.streetview.dq;
import com.google.android.m4b.maps.tile.bh;

import java.util.ArrayList;
import java.util.List;

public abstract class ae extends android.view.View {
    private final List<x> overlays = new ArrayList<x>();
    private final OverlayRenderer overlayRenderer = new OverlayRenderer();
    private ck renderer;
    private af listenerSlot;
    private ag stateOverlay;
    private com.google.android.m4b.maps.bb.c_2 labelMode;
    private bh kind;
    private k mode;
    private boolean continuousRendering;
    private boolean liteMode;
    private boolean panEnabled = true;

    public ae(aq context, TextView infoTextView, GoogleMapOptions uiOptions, dq source,
            com.google.android.m4b.maps.at.l tileFetcher, com.google.android.m4b.maps.bc.b_2 baseTileRequest,
            boolean needsIndoor) {
        super(context.c());
    }

    /** The kind of the tiles that a map request asks for; the plain one asks for the base map. */
    public static bh a(com.google.android.m4b.maps.bc.b_2 request) {
        return bh.a;
    }

    public void a(ck renderer) {
        this.renderer = renderer;
    }

    public void j(boolean continuousRendering) {
        this.continuousRendering = continuousRendering;
    }

    public void k(boolean liteMode) {
        this.liteMode = liteMode;
    }

    public void a(x overlay) {
        overlays.add(overlay);
    }

    public void b(x overlay) {
        overlays.remove(overlay);
    }

    public void a(ag stateOverlay) {
        this.stateOverlay = stateOverlay;
    }

    public void a(af listenerSlot) {
        this.listenerSlot = listenerSlot;
    }

    public void a(com.google.android.m4b.maps.bb.c_2 labelMode) {
        this.labelMode = labelMode;
    }

    public void a(bh kind, k mode) {
        this.kind = kind;
        this.mode = mode;
    }

    public void a(float direction, float angle) {
    }

    public void a(boolean zoom, boolean pan) {
        panEnabled = pan;
    }

    public boolean x() {
        return panEnabled;
    }

    public OverlayRenderer C() {
        return overlayRenderer;
    }

    /** The tile overlay of the base map; the plain view holds none. */
    public ca D() {
        return null;
    }

    public void s() {
    }

    public void a() {
        overlays.clear();
    }

    public void m() {
    }
}
