/*
 * Camera update that zooms by a relative amount while holding a given screen point in place. apply
 * logs its type to the event log, then forwards the amount, the focus pixels and the caller's
 * duration to the target.
 */
package com.google.android.m4b.maps.streetview;

import com.google.android.m4b.maps.logging.LogProto.CameraLog.UpdateType;

final class ZoomByFixingUpdate implements CameraUpdate {
    private final float zoom;
    private final int focusX;
    private final int focusY;

    ZoomByFixingUpdate(float zoom, int focusFixingXPx, int focusFixingYPx) {
        this.zoom = zoom;
        this.focusX = focusFixingXPx;
        this.focusY = focusFixingYPx;
    }

    @Override
    public final void apply(CameraUpdateTarget cameraController, int duration, CameraEventLog eventLog) {
        eventLog.record(UpdateType.CAMERA_UPDATE_ZOOM_BY_FIXING);
        // Logged before the target call, so the record exists even if that call throws.
        cameraController.zoomByFixing(this.zoom, this.focusX, this.focusY, duration);
    }

    @Override
    public final String toString() {
        return "CAMERA_UPDATE_ZOOM_BY_FIXING";
    }
}
