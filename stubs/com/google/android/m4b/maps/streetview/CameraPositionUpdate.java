// Plain stand-in of an absent map SDK class: moves the camera to a position.
package com.google.android.m4b.maps.streetview;

import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.logging.LogProto.CameraLog.UpdateType;

final class CameraPositionUpdate implements CameraUpdate {
    private final CameraPosition cameraPosition;

    CameraPositionUpdate(CameraPosition cameraPosition) {
        this.cameraPosition = cameraPosition;
    }

    @Override
    public void apply(CameraUpdateTarget target, int duration, CameraEventLog eventLog) {
        eventLog.record(UpdateType.CAMERA_UPDATE_NEW_CAMERA_POSITION);
        target.moveTo(cameraPosition, duration);
    }

    @Override
    public String toString() {
        return "CAMERA_UPDATE_NEW_CAMERA_POSITION";
    }
}
