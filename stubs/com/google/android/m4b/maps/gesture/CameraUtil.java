// Plain stand-in of an absent map SDK class: camera moves: pan, tilt and zoom a camera state by the given amounts.
package com.google.android.m4b.maps.gesture;

import com.google.android.m4b.maps.camera.Camera;
import com.google.android.m4b.maps.camera.CameraState;
import com.google.android.m4b.maps.camera.Interpolator;
import com.google.android.m4b.maps.geometry.Point2;

public final class CameraUtil {
    public static final float maxZoom = 21f;

    public static float clampTilt(float tilt) {
        return Math.max(0f, Math.min(90f, tilt));
    }

    public static CameraState pan(CameraState state, Camera camera, float dx, float dy) {
        return new CameraState(new Point2(state.getTarget().getX() + (int) dx, state.getTarget().getY() + (int) dy),
                state.getZoom(), state.getTilt(), state.getBearing());
    }

    public static CameraState tiltAround(Camera camera, Interpolator interpolator, Point2 pivot, float deltaTilt) {
        return new CameraState(pivot, camera.getZoom(), clampTilt(camera.getTilt() + deltaTilt), camera.getBearing());
    }

    public static CameraState zoomAround(CameraState state, Camera camera, Interpolator interpolator, float a,
            float b, float deltaZoom) {
        return new CameraState(state.getTarget(), Math.max(2f, Math.min(maxZoom, state.getZoom() + deltaZoom)),
                state.getTilt(), state.getBearing());
    }
}
