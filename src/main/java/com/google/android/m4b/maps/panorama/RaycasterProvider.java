/*
 * Supplies the controller's UI raycaster to camera animations on demand, already re-aimed at the
 * current camera and sized to the view.
 */
package com.google.android.m4b.maps.panorama;

import com.google.android.m4b.maps.renderer.Raycaster;
import javax.inject.Provider;

final class RaycasterProvider implements Provider<Raycaster> {
    private final PanoramaController controller;

    RaycasterProvider(PanoramaController controller) {
        this.controller = controller;
    }

    @Override
    public final Raycaster get() {
        Raycaster uiRaycaster = controller.getUiRaycaster();
        if (uiRaycaster != null) {
            return uiRaycaster;
        }
        // getUiRaycaster returns null before layout, after destroy or with no active panorama, and
        // each of those cases ends here.
        throw new IllegalStateException("Raycaster requested before View layout.");
    }
}
