// Plain stand-in of an absent map SDK class: the options a map view is built with; it keeps the map options it is given.
package com.google.android.m4b.maps.streetview;

import com.google.android.m4b.maps.GoogleMapOptions;

public final class MapOptions {
    private final GoogleMapOptions options;

    public MapOptions(GoogleMapOptions options) {
        this.options = options;
    }

    public GoogleMapOptions getUiOptions() {
        return options;
    }

    public GoogleMapOptions getOverlayOptions() {
        return options;
    }
}
