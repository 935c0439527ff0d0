/*
 * Camera update that sets the zoom to a stored level: apply logs the ZOOM_TO type, then calls the
 * target's zoomTo with that level and the caller's duration.
 */
package com.google.android.m4b.maps.streetview;

import com.google.android.m4b.maps.logging.LogProto.CameraLog.UpdateType;

final class ZoomToUpdate implements CameraUpdate {
    private final float zoom;

    ZoomToUpdate(float zoom) {
        this.zoom = zoom;
    }

    @Override
    public final void apply(CameraUpdateTarget cameraController, int duration, CameraEventLog eventLog) {
        eventLog.record(UpdateType.CAMERA_UPDATE_ZOOM_TO);
        cameraController.zoomTo(this.zoom, duration);
    }

    @Override
    public final String toString() {
        return "CAMERA_UPDATE_ZOOM_TO";
    }
}
