// Plain stand-in of an absent map SDK class: the map's compass button.
package com.google.android.m4b.maps.mapview;

import com.google.android.m4b.maps.streetview.CompassHandler;
import com.google.android.m4b.maps.streetview.ContextManager;

public class CompassView implements CompassHandler {
    Compass compass;

    public CompassView() {
    }

    CompassView(MapViewDelegate mapView, ContextManager context) {
    }

    /** The compass that handles the button's clicks. */
    public interface Compass {
        boolean handleClick();
    }
}
