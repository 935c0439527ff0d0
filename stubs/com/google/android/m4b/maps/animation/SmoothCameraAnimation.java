// Plain stand-in of an absent map SDK class: eases the Street View camera to its target over a time; no easing is drawn, so it moves there at once.
package com.google.android.m4b.maps.animation;

import com.google.android.m4b.maps.model.StreetViewPanoramaCamera;

public final class SmoothCameraAnimation extends ImmediateCameraAnimation {
    private final double durationSeconds;
    private final boolean smooth;

    public SmoothCameraAnimation(StreetViewPanoramaCamera target, double durationSeconds, boolean smooth) {
        super(target, false);
        this.durationSeconds = durationSeconds;
        this.smooth = smooth;
    }
}
