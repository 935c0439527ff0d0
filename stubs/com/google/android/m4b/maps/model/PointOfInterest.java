// Plain stand-in of an absent map SDK class: a point of interest on the map: where it is, its place id and its name.
package com.google.android.m4b.maps.model;

public final class PointOfInterest {
    public final LatLng latLng;
    public final String placeId;
    public final String name;

    public PointOfInterest(LatLng latLng, String placeId, String name) {
        this.latLng = latLng;
        this.placeId = placeId;
        this.name = name;
    }
}
