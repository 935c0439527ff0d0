package com.welretix.tms.droid.tasker.greenhouses.defining.overlay;

import com.google.android.m4b.maps.model.LatLng;

/**
 * Snapshot of the selected greenhouse edge: its two corners, where the bay symbol stands, the bay
 * count along it and the edge value (a Mercator bearing, used as the camera heading).
 */
public class Selection {

    public final LatLng from;
    public final LatLng to;
    public final LatLng target;
    public final int count;
    /**
     * Boxed, but the constructor takes a primitive double, so it is never null when set here.
     */
    public final Double heading;

    /**
     * Every field is final; a new edge selection needs a new Selection.
     */
    public Selection(LatLng from, LatLng to, LatLng target, int count, double heading) {
        this.from = from;
        this.to = to;
        this.target = target;
        this.count = count;
        this.heading = heading;
    }
}
