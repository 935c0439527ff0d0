/*
 * Runnable that defers a call to the handler's invoke until an executor runs it.
 */
package com.google.android.m4b.maps.streetview;

final class InvokeTask implements Runnable {
    private final CameraCallbackHandler handler;

    InvokeTask(CameraCallbackHandler cameraCallbackHandler) {
        this.handler = cameraCallbackHandler;
    }

    @Override
    public final void run() {
        this.handler.invoke();
    }
}
