// Plain stand-in of an absent map SDK class: moves the Street View camera over time.
package com.google.android.m4b.maps.panorama;

import com.google.android.m4b.maps.model.StreetViewPanoramaCamera;
import com.google.android.m4b.maps.renderer.Raycaster;

import javax.inject.Provider;

public interface CameraAnimation {
    /** Returns the camera at the time in seconds, starting from the current one. */
    StreetViewPanoramaCamera advance(StreetViewPanoramaCamera camera, Provider<Raycaster> raycasterProvider,
            CameraClamper.Constraints constraints, double timeSeconds);

    boolean isFinished();
}
