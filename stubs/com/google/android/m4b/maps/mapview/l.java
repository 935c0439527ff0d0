// Plain stand-in of an absent map SDK class: shows the user's location on the styled map view; it keeps its source and whether it is paused.
package com.google.android.m4b.maps.mapview;

final class l {
    private final com.google.android.m4b.maps.streetview.cn locationSource;
    private boolean paused;

    private l(com.google.android.m4b.maps.streetview.cn locationSource) {
        this.locationSource = locationSource;
    }

    static l a(am mapView, com.google.android.m4b.maps.streetview.cn locationSource,
            com.google.android.m4b.maps.streetview.en log) {
        return new l(locationSource);
    }

    void a() {
        paused = true;
    }
}
