/*
 * Bridges camera events to a camera observer: every event becomes one onCameraChange call, and the
 * event's own data is dropped.
 */
package com.google.android.m4b.maps.streetview;

import com.google.android.m4b.maps.camera.CameraEvent;
import com.google.android.m4b.maps.camera.CameraListener;
import com.google.android.m4b.maps.camera.CameraObserver;

final class CameraListenerForwarder implements CameraListener {
    private final CameraObserver observer;

    CameraListenerForwarder(CameraObserver observer) {
        this.observer = observer;
    }

    @Override
    public final void onCameraEvent(CameraEvent cameraEvent) {
        this.observer.onCameraChange();
    }
}
