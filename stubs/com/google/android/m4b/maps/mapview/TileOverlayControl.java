// Plain stand-in of an absent map SDK class: the map view's tile overlays; it holds none.
package com.google.android.m4b.maps.mapview;

import android.view.View;

import com.google.android.m4b.maps.GoogleMapOptions;
import com.google.android.m4b.maps.streetview.ProjectionProvider;
import com.google.android.m4b.maps.streetview.TileOverlayHandler;
import com.google.android.m4b.maps.util.ViewDefaults;

class TileOverlayControl implements TileOverlayHandler {
    private final MapViewDelegate mapView;
    private final View attachToView;

    TileOverlayControl(MapViewDelegate mapView, View attachToView, GoogleMapOptions options, ViewDefaults defaults,
            ProjectionProvider projectionProvider) {
        this.mapView = mapView;
        this.attachToView = attachToView;
    }
}
