// Plain stand-in of an absent map SDK class: the styled map view's GL renderer; it keeps its limits and bounds and draws nothing.
package com.google.android.m4b.maps.gesture;

import com.google.android.m4b.maps.model.LatLngBounds;
import com.google.android.m4b.maps.streetview.aq;

public class ck {
    private final aq context;
    private cv tileUpdates;
    private LatLngBounds bounds;
    private float maxTilt;
    private float minZoom;
    private float maxZoom;

    public ck(aq context) {
        this.context = context;
    }

    public void a(float maxTilt) {
        this.maxTilt = maxTilt;
    }

    public void b(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    public void c(float minZoom) {
        this.minZoom = minZoom;
    }

    public void a(LatLngBounds bounds) {
        this.bounds = bounds;
    }

    public void a(cv tileUpdates) {
        this.tileUpdates = tileUpdates;
    }

    public void f() {
    }
}
