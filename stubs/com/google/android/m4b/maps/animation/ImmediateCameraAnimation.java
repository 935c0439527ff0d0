// Plain stand-in of an absent map SDK class: moves the Street View camera to its target at once.
package com.google.android.m4b.maps.animation;

import com.google.android.m4b.maps.model.StreetViewPanoramaCamera;
import com.google.android.m4b.maps.panorama.CameraAnimation;
import com.google.android.m4b.maps.panorama.CameraClamper;
import com.google.android.m4b.maps.renderer.Raycaster;

import javax.inject.Provider;

public class ImmediateCameraAnimation implements CameraAnimation {
    private final StreetViewPanoramaCamera target;
    private final boolean permanent;
    private boolean finished;

    public ImmediateCameraAnimation(StreetViewPanoramaCamera target, boolean permanent) {
        this.target = target;
        this.permanent = permanent;
    }

    @Override
    public StreetViewPanoramaCamera advance(StreetViewPanoramaCamera camera, Provider<Raycaster> raycasterProvider,
            CameraClamper.Constraints constraints, double timeSeconds) {
        finished = true;
        return target;
    }

    @Override
    public boolean isFinished() {
        return finished;
    }
}
