// Plain stand-in of an absent map SDK class: compares Street View cameras.
package com.google.android.m4b.maps.util;

import com.google.android.m4b.maps.model.StreetViewPanoramaCamera;

public final class CameraUtils {
    private CameraUtils() {
    }

    public static boolean isSameCamera(StreetViewPanoramaCamera a, StreetViewPanoramaCamera b) {
        return a.zoom == b.zoom && a.tilt == b.tilt && a.bearing == b.bearing;
    }
}
