// Plain stand-in of an absent map SDK class: runs camera updates on the styled map view; with no GL renderer the camera doesn't move.
package com.google.android.m4b.maps.af;

import android.os.Handler;

import com.google.android.m4b.maps.mapview.al;
import com.google.android.m4b.maps.mapview.am;

public class a_2 implements com.google.android.m4b.maps.bc.t {
    private final am mapView;
    private final al viewport;
    private final Handler handler;
    private final com.google.android.m4b.maps.bc.v cameraController;

    public a_2(am mapView, com.google.android.m4b.maps.streetview.aq context, al viewport, Handler handler,
            com.google.android.m4b.maps.bc.v cameraController) {
        this.mapView = mapView;
        this.viewport = viewport;
        this.handler = handler;
        this.cameraController = cameraController;
    }
}
