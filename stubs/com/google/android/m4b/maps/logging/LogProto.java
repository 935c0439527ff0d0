// Plain stand-in of an absent map SDK class: the kinds of camera update the map logs.
package com.google.android.m4b.maps.logging;

public final class LogProto {
    private LogProto() {
    }

    public static final class CameraLog {
        private CameraLog() {
        }

        public enum UpdateType {
            CAMERA_UPDATE_ZOOM_IN,
            CAMERA_UPDATE_ZOOM_BY,
            CAMERA_UPDATE_ZOOM_TO,
            CAMERA_UPDATE_ZOOM_BY_FIXING,
            CAMERA_UPDATE_SCROLL_BY,
            CAMERA_UPDATE_NEW_CAMERA_POSITION,
            CAMERA_UPDATE_NEW_LAT_LNG,
            CAMERA_UPDATE_NEW_LAT_LNG_ZOOM,
            CAMERA_UPDATE_NEW_LAT_LNG_BOUNDS,
            CAMERA_UPDATE_NEW_LAT_LNG_BOUNDS_WITH_SIZE,
            CAMERA_UPDATE_STOP
        }
    }
}
