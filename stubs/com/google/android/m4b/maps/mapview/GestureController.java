// Plain stand-in of an absent map SDK class: the overlay that turns touch gestures into camera moves; with no GL renderer it draws nothing.
package com.google.android.m4b.maps.mapview;

import com.google.android.m4b.maps.camera.Camera;
import com.google.android.m4b.maps.gesture.AbstractOverlay;
import com.google.android.m4b.maps.gesture.MapOwner;
import com.google.android.m4b.maps.gesture.RenderPass;
import com.google.android.m4b.maps.loader.TileFetcher;
import com.google.android.m4b.maps.streetview.ContextManager;
import com.google.android.m4b.maps.streetview.GestureHandler;
import com.google.android.m4b.maps.stroke.GlContext;

import java.util.concurrent.ScheduledExecutorService;

class GestureController extends AbstractOverlay implements GestureHandler {
    private final MapViewDelegate mapView;
    private final ScheduledExecutorService executor;

    GestureController(MapViewDelegate mapView, ContextManager context, ScheduledExecutorService executor,
            TileFetcher tileFetcher) {
        this.mapView = mapView;
        this.executor = executor;
    }

    @Override
    public void onDraw(GlContext g, Camera cam, RenderPass pass) {
    }

    @Override
    public MapOwner getOwner() {
        return null;
    }
}
