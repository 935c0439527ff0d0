// Plain stand-in of an absent map SDK class: the overlay that turns touch gestures into camera moves on the styled map view; it draws nothing.
package com.google.android.m4b.maps.mapview;

import java.util.concurrent.ScheduledExecutorService;

final class p extends com.google.android.m4b.maps.au.x implements com.google.android.m4b.maps.streetview.dd {
    private final am mapView;
    private final ScheduledExecutorService executor;

    p(am mapView, com.google.android.m4b.maps.streetview.aq context, ScheduledExecutorService executor,
            com.google.android.m4b.maps.at.l tileFetcher) {
        this.mapView = mapView;
        this.executor = executor;
    }

    @Override
    public void a(com.google.android.m4b.maps.ax.g_2 renderer, com.google.android.m4b.maps.aw.a_2 camera,
            com.google.android.m4b.maps.au.l pass) {
    }

    @Override
    public com.google.android.m4b.maps.au.y d() {
        return com.google.android.m4b.maps.au.y.UNUSED;
    }
}
