// Plain stand-in of an absent map SDK class: the map view's overlay for clicks while a location listener is set.
package com.google.android.m4b.maps.mapview;

import com.google.android.m4b.maps.gesture.StateOverlay;

class StateOverlayImpl implements StateOverlay {
    private final MapViewDelegate mapView;

    StateOverlayImpl(MapViewDelegate mapView) {
        this.mapView = mapView;
    }
}
