// Plain stand-in of an absent map SDK class: the projection between screen points and panorama orientations for a camera and view size; no projection is made, so both lookups give null.
package com.google.android.m4b.maps.renderer;

import android.graphics.Point;

import com.google.android.m4b.maps.model.StreetViewPanoramaCamera;
import com.google.android.m4b.maps.model.StreetViewPanoramaOrientation;

public final class Raycaster {
    public final float zoom;
    public final float tilt;
    public final float bearing;
    public final int width;
    public final int height;
    private final double fieldOfView;

    public Raycaster(StreetViewPanoramaCamera camera, int width, int height, double fieldOfView) {
        this.zoom = camera.zoom;
        this.tilt = camera.tilt;
        this.bearing = camera.bearing;
        this.width = width;
        this.height = height;
        this.fieldOfView = fieldOfView;
    }

    public Raycaster withCamera(StreetViewPanoramaCamera camera) {
        return new Raycaster(camera, width, height, fieldOfView);
    }

    public Point orientationToPoint(float tilt, float bearing) {
        return null;
    }

    public StreetViewPanoramaOrientation pointToOrientation(int x, int y) {
        return null;
    }
}
