// Plain stand-in of an absent map SDK class: centres the camera on a place.
package com.google.android.m4b.maps.streetview;

import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.logging.LogProto.CameraLog.UpdateType;

final class LatLngUpdate implements CameraUpdate {
    private final LatLng latLng;

    LatLngUpdate(LatLng latLng) {
        this.latLng = latLng;
    }

    @Override
    public void apply(CameraUpdateTarget target, int duration, CameraEventLog eventLog) {
        eventLog.record(UpdateType.CAMERA_UPDATE_NEW_LAT_LNG);
        target.moveTo(latLng, duration);
    }

    @Override
    public String toString() {
        return "CAMERA_UPDATE_NEW_LAT_LNG";
    }
}
