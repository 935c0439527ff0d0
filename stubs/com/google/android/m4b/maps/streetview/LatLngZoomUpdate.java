// Plain stand-in of an absent map SDK class: centres the camera on a place at a zoom.
package com.google.android.m4b.maps.streetview;

import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.logging.LogProto.CameraLog.UpdateType;

final class LatLngZoomUpdate implements CameraUpdate {
    private final LatLng latLng;
    private final float zoom;

    LatLngZoomUpdate(LatLng latLng, float zoom) {
        this.latLng = latLng;
        this.zoom = zoom;
    }

    @Override
    public void apply(CameraUpdateTarget target, int duration, CameraEventLog eventLog) {
        eventLog.record(UpdateType.CAMERA_UPDATE_NEW_LAT_LNG_ZOOM);
        target.moveTo(latLng, zoom, duration);
    }

    @Override
    public String toString() {
        return "CAMERA_UPDATE_NEW_LAT_LNG_ZOOM";
    }
}
