// Plain stand-in of an absent map SDK class: draws panoramas and transitions with a camera.
package com.google.android.m4b.maps.renderer;

import com.google.android.m4b.maps.model.StreetViewPanoramaCamera;

import java.util.Collection;

public interface Renderer {
    void drawPanorama(Panorama panorama);

    void drawTransition(Panorama fromPanorama, Panorama toPanorama, TransitionDetail detail, double progress);

    void setCamera(StreetViewPanoramaCamera camera);

    Collection<Panorama> getRenderedPanoramas();
}
