// Plain stand-in of an absent map SDK class: a move from one panorama to another. It takes no time; a destination named by id or link never arrives, since no panorama is fetched.
package com.google.android.m4b.maps.renderer;

import com.google.android.m4b.maps.link.PanoramaLink;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.StreetViewPanoramaCamera;

public final class PanoramaTransition {
    private final Panorama fromPanorama;
    private final Panorama toPanorama;
    private final StreetViewPanoramaCamera targetCamera;
    private final boolean smooth;

    /** A transition from the panorama to no panorama. */
    public PanoramaTransition(Panorama fromPanorama) {
        this(fromPanorama, Panorama.NONE, null, false);
    }

    public PanoramaTransition(Panorama fromPanorama, String destinationPanoId,
            StreetViewPanoramaCamera targetCamera, boolean smooth) {
        this(fromPanorama, (Panorama) null, targetCamera, smooth);
    }

    public PanoramaTransition(Panorama fromPanorama, PanoramaLink link,
            StreetViewPanoramaCamera targetCamera, boolean smooth) {
        this(fromPanorama, (Panorama) null, targetCamera, smooth);
    }

    private PanoramaTransition(Panorama fromPanorama, Panorama toPanorama,
            StreetViewPanoramaCamera targetCamera, boolean smooth) {
        this.fromPanorama = fromPanorama;
        this.toPanorama = toPanorama;
        this.targetCamera = targetCamera;
        this.smooth = smooth;
    }

    public Panorama getFromPanorama() {
        return fromPanorama;
    }

    public Panorama getToPanorama() {
        return toPanorama;
    }

    public StreetViewPanoramaCamera getTargetCamera() {
        return targetCamera;
    }

    public boolean isSmooth() {
        return smooth;
    }

    public boolean isCancellable() {
        return false;
    }

    /** Returns the progress, 0 to 1, at the time in seconds. */
    public double advance(double timeSeconds) {
        return 1.0;
    }

    public boolean isTimeComplete() {
        return true;
    }

    public boolean isReady() {
        return true;
    }

    public TransitionDetail getTransitionDetail() {
        return null;
    }

    public LatLng getPendingLocation() {
        return null;
    }

    public void release() {
    }
}
