/*
 * Camera update for a relative zoom change: apply records the ZOOM_BY type, then forwards the
 * stored amount and the caller's duration to the target's zoomBy.
 */
package com.google.android.m4b.maps.streetview;

import com.google.android.m4b.maps.logging.LogProto.CameraLog.UpdateType;

final class ZoomByUpdate implements CameraUpdate {
    private final float amount;

    ZoomByUpdate(float amount) {
        this.amount = amount;
    }

    @Override
    public final void apply(CameraUpdateTarget cameraController, int duration, CameraEventLog eventLog) {
        eventLog.record(UpdateType.CAMERA_UPDATE_ZOOM_BY);
        cameraController.zoomBy(this.amount, duration);
    }

    @Override
    public final String toString() {
        return "CAMERA_UPDATE_ZOOM_BY";
    }
}
