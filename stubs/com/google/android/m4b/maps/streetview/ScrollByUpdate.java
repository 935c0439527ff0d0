// Plain stand-in of an absent map SDK class: moves the camera by a number of pixels.
package com.google.android.m4b.maps.streetview;

import com.google.android.m4b.maps.logging.LogProto.CameraLog.UpdateType;

final class ScrollByUpdate implements CameraUpdate {
    private final float xPixel;
    private final float yPixel;

    ScrollByUpdate(float xPixel, float yPixel) {
        this.xPixel = xPixel;
        this.yPixel = yPixel;
    }

    @Override
    public void apply(CameraUpdateTarget target, int duration, CameraEventLog eventLog) {
        eventLog.record(UpdateType.CAMERA_UPDATE_SCROLL_BY);
        target.scrollBy(xPixel, yPixel, duration);
    }

    @Override
    public String toString() {
        return "CAMERA_UPDATE_SCROLL_BY";
    }
}
