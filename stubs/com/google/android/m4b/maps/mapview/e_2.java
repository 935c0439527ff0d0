// Plain stand-in of an absent map SDK class: the styled map view's on-screen controls.
package com.google.android.m4b.maps.mapview;

final class e_2 implements com.google.android.m4b.maps.bc.cw.a_2 {
    private final am mapView;

    private e_2(am mapView) {
        this.mapView = mapView;
    }

    static e_2 a(am mapView, al viewport, com.google.android.m4b.maps.z.v threadCheck) {
        return new e_2(mapView);
    }

    /** The overlay of the controls; the plain one draws none. */
    com.google.android.m4b.maps.au.x c() {
        return null;
    }
}
