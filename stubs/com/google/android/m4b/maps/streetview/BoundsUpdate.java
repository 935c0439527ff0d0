// Plain stand-in of an absent map SDK class: fits the camera to bounds, with padding.
package com.google.android.m4b.maps.streetview;

import com.google.android.m4b.maps.model.LatLngBounds;
import com.google.android.m4b.maps.logging.LogProto.CameraLog.UpdateType;

final class BoundsUpdate implements CameraUpdate {
    private final LatLngBounds bounds;
    private final int padding;

    BoundsUpdate(LatLngBounds bounds, int padding) {
        this.bounds = bounds;
        this.padding = padding;
    }

    @Override
    public void apply(CameraUpdateTarget target, int duration, CameraEventLog eventLog) {
        eventLog.record(UpdateType.CAMERA_UPDATE_NEW_LAT_LNG_BOUNDS);
        target.fitBounds(bounds, padding, duration);
    }

    @Override
    public String toString() {
        return "CAMERA_UPDATE_NEW_LAT_LNG_BOUNDS";
    }
}
