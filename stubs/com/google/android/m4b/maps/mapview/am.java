// Plain stand-in of an absent map SDK class: the styled map view as the map calls it: its camera, type, style, layers, listeners and handlers.
package com.google.android.m4b.maps.mapview;

import android.view.View;

import com.google.android.m4b.maps.internal.bm;
import com.google.android.m4b.maps.internal.ch;
import com.google.android.m4b.maps.model.LatLngBounds;

public interface am {
    void a();

    void a(float maxZoom);

    void a(float minZoom, float maxZoom);

    void a(int basemapType);

    void a(an listener);

    void a(LatLngBounds bounds);

    void a(com.google.android.m4b.maps.r.bg buildingPicker);

    void a(bm indoorBuilding);

    void a(ch indoorPoints);

    void a(String styleId);

    void a(boolean enabled, boolean zoomOnly);

    boolean a(boolean enable);

    void b();

    void b(float minZoom);

    boolean b(boolean active);

    com.google.android.m4b.maps.au.q c();

    boolean c(boolean enable);

    View d();

    com.google.android.m4b.maps.bc.t e();

    com.google.android.m4b.maps.bc.cw.a_2 f();

    com.google.android.m4b.maps.streetview.dd g();

    com.google.android.m4b.maps.streetview.da h();

    com.google.android.m4b.maps.streetview.bv i();

    com.google.android.m4b.maps.streetview.ds j();

    com.google.android.m4b.maps.bc.b_2 k();

    void l();

    void m();

    void n();
}
