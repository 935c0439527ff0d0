// Plain stand-in of an absent map SDK class: runs layout work once the map view is laid out.
package com.google.android.m4b.maps.mapview;

import com.google.android.m4b.maps.gesture.AbstractOverlay;
import com.google.android.m4b.maps.streetview.MapControls;
import com.google.android.m4b.maps.util.DisplayOptions;

public class ViewController implements MapControls.Factory {
    final MapViewDelegate mapView;
    private boolean ready;

    public ViewController(MapViewDelegate mapView) {
        this.mapView = mapView;
    }

    static ViewController create(MapViewDelegate mapView, MapViewport viewport, DisplayOptions displayOptions) {
        return new ViewController(mapView);
    }

    public boolean isReady() {
        return ready;
    }

    public void runPending(LayoutTarget target) {
        ready = true;
    }

    /** The overlay of the controls; the plain one draws none. */
    public AbstractOverlay getOverlay() {
        return null;
    }
}
