// Plain stand-in of an absent map SDK class: fits the camera to bounds in a view of a given size, with padding.
package com.google.android.m4b.maps.streetview;

import com.google.android.m4b.maps.model.LatLngBounds;
import com.google.android.m4b.maps.logging.LogProto.CameraLog.UpdateType;

final class BoundsPaddingUpdate implements CameraUpdate {
    private final LatLngBounds bounds;
    private final int width;
    private final int height;
    private final int padding;

    BoundsPaddingUpdate(LatLngBounds bounds, int width, int height, int padding) {
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }

    @Override
    public void apply(CameraUpdateTarget target, int duration, CameraEventLog eventLog) {
        eventLog.record(UpdateType.CAMERA_UPDATE_NEW_LAT_LNG_BOUNDS_WITH_SIZE);
        target.fitBounds(bounds, width, height, padding, duration);
    }

    @Override
    public String toString() {
        return "CAMERA_UPDATE_NEW_LAT_LNG_BOUNDS_WITH_SIZE";
    }
}
