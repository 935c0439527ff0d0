// Plain stand-in of an absent map SDK class: the Street View camera a panorama starts with.
package com.google.android.m4b.maps.streetview;

import com.google.android.m4b.maps.model.StreetViewPanoramaCamera;

public final class StreetViewCameras {
    public static final StreetViewPanoramaCamera DEFAULT = new StreetViewPanoramaCamera(0f, 0f, 0f);

    private StreetViewCameras() {
    }
}
