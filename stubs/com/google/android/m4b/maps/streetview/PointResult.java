// Plain stand-in of an absent map SDK class: one place a point lookup found: its neighbourhood and a further detail.
package com.google.android.m4b.maps.streetview;

public final class PointResult {
    public final String neighborhood;
    public final String detail;

    public PointResult(String neighborhood, String detail) {
        this.neighborhood = neighborhood;
        this.detail = detail;
    }
}
