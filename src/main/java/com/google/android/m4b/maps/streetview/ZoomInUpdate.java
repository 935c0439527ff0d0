/*
 * Stateless camera update that zooms in one step by calling zoomBy with 1.0, logged under its own
 * ZOOM_IN type instead of ZOOM_BY.
 */
package com.google.android.m4b.maps.streetview;

import com.google.android.m4b.maps.logging.LogProto.CameraLog.UpdateType;

final class ZoomInUpdate implements CameraUpdate {
    @Override
    public final void apply(CameraUpdateTarget cameraController, int duration, CameraEventLog eventLog) {
        eventLog.record(UpdateType.CAMERA_UPDATE_ZOOM_IN);
        cameraController.zoomBy(1.0f, duration);
    }

    @Override
    public final String toString() {
        return "CAMERA_UPDATE_ZOOM_IN";
    }
}
