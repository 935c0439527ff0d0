// Plain stand-in of an absent map SDK class: keeps the Street View camera within its panorama's limits; with no panorama data there are no limits, so cameras pass unchanged.
package com.google.android.m4b.maps.panorama;

import com.google.android.m4b.maps.model.StreetViewPanoramaCamera;
import com.google.android.m4b.maps.renderer.Panorama;

public final class CameraClamper {
    private static final Constraints NO_CONSTRAINTS = new Constraints();

    /** The limits a camera animation keeps to. */
    public static final class Constraints {
    }

    private final double fieldOfView;
    private Panorama panorama;
    private int width;
    private int height;

    CameraClamper(double fieldOfView) {
        this.fieldOfView = fieldOfView;
    }

    void setPanorama(Panorama panorama) {
        this.panorama = panorama;
    }

    void setViewSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    Constraints getConstraints() {
        return NO_CONSTRAINTS;
    }

    StreetViewPanoramaCamera clamp(StreetViewPanoramaCamera camera) {
        return camera;
    }
}
