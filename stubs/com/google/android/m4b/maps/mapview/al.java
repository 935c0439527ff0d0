// Plain stand-in of an absent map SDK class: the styled map view's viewport on its renderer.
package com.google.android.m4b.maps.mapview;

import com.google.android.m4b.maps.gesture.ck;

public final class al {
    private final ck renderer;
    private final am mapView;

    al(ck renderer, am mapView) {
        this.renderer = renderer;
        this.mapView = mapView;
    }
}
