/*
 * Runnable that, when run, passes a callback fixed at construction to the handler's dispatch, so
 * delivery happens on whatever executor runs the task.
 */
package com.google.android.m4b.maps.streetview;

final class DispatchTask implements Runnable {
    private final CameraCallbackHandler handler;
    private final CameraCallback callback;

    DispatchTask(CameraCallbackHandler cameraCallbackHandler, CameraCallback cameraCallback) {
        this.handler = cameraCallbackHandler;
        this.callback = cameraCallback;
    }

    @Override
    public final void run() {
        this.handler.dispatch(this.callback);
    }
}
