// Plain stand-in of an absent map SDK class: stops the camera's animation.
package com.google.android.m4b.maps.streetview;

import com.google.android.m4b.maps.logging.LogProto.CameraLog.UpdateType;

final class StopUpdate implements CameraUpdate {
    @Override
    public void apply(CameraUpdateTarget target, int duration, CameraEventLog eventLog) {
        eventLog.record(UpdateType.CAMERA_UPDATE_STOP);
        target.stopAnimation();
    }

    @Override
    public String toString() {
        return "CAMERA_UPDATE_STOP";
    }
}
