// Plain stand-in of an absent map SDK class: the styled map view's tile overlays; it holds none.
package com.google.android.m4b.maps.mapview;

import android.view.View;

import com.google.android.m4b.maps.GoogleMapOptions;

final class v implements com.google.android.m4b.maps.streetview.ds {
    private final am mapView;
    private final View container;

    v(am mapView, View container, GoogleMapOptions options, com.google.android.m4b.maps.z.w threads,
            com.google.android.m4b.maps.streetview.ev projection) {
        this.mapView = mapView;
        this.container = container;
    }
}
