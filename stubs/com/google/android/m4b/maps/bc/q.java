// Plain stand-in of an absent map SDK class: the options a styled map view is built with; it keeps the map options it is given.
package com.google.android.m4b.maps.bc;

import com.google.android.m4b.maps.GoogleMapOptions;

public final class q {
    private final GoogleMapOptions options;

    public q(GoogleMapOptions options) {
        this.options = options;
    }

    public GoogleMapOptions a() {
        return options;
    }

    public GoogleMapOptions e() {
        return options;
    }
}
