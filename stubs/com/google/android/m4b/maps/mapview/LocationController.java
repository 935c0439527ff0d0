// Plain stand-in of an absent map SDK class: shows the user's location on the map view; it keeps its source and whether it is paused.
package com.google.android.m4b.maps.mapview;

import com.google.android.m4b.maps.streetview.CameraEventLog;
import com.google.android.m4b.maps.streetview.LocationSource;

class LocationController {
    private final LocationSource locationSource;
    private boolean paused;

    private LocationController(LocationSource locationSource) {
        this.locationSource = locationSource;
    }

    static LocationController create(MapViewDelegate mapView, LocationSource locationSource, CameraEventLog log) {
        return new LocationController(locationSource);
    }

    void pause() {
        paused = true;
    }
}
