/*
 * Forwards camera move and camera update events unchanged to a CameraCallbackHandler. Idle events
 * stop here and reach the handler by no path in this class.
 */
package com.google.android.m4b.maps.mapview;

import com.google.android.m4b.maps.camera.CameraListener;
import com.google.android.m4b.maps.streetview.CameraCallbackHandler;
import com.google.android.m4b.maps.tile.CameraUpdate;

/**
 * Routes camera events to the camera callback handler.
 */
final class CameraCallbackAdapter implements CameraListener {

  private final CameraCallbackHandler handler;

  CameraCallbackAdapter(CameraCallbackHandler handler) {
    this.handler = handler;
  }

  @Override
  public void onCameraMove() {
    handler.onCameraMove();
  }

  @Override
  public void onCameraUpdate(CameraUpdate cameraUpdate) {
    handler.onCameraUpdate(cameraUpdate);
  }

  @Override
  public void onCameraIdle() {
    // Nothing to do.
  }
}
