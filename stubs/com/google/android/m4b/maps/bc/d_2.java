// Plain stand-in of an absent map SDK class: the services a styled map view is built with.
package com.google.android.m4b.maps.bc;

import com.google.android.m4b.maps.streetview.MapServices;
import com.google.android.m4b.maps.streetview.dq;
import com.google.android.m4b.maps.streetview.ev;

public final class d_2 {
    private final MapServices services = new MapServices();
    private final ev projection = new ev();
    private final dq source = new dq();

    public MapServices a() {
        return services;
    }

    public ev b() {
        return projection;
    }

    public dq f() {
        return source;
    }
}
