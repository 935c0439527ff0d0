// Plain stand-in of an absent map SDK class: the GL map renderer; the stand-in keeps the camera it is given and draws nothing.
package com.google.android.m4b.maps.gesture;

import com.google.android.m4b.maps.camera.LogDetail;
import com.google.android.m4b.maps.camera.LogListItem;
import com.google.android.m4b.maps.geometry.Point2;
import com.google.android.m4b.maps.model.LatLngBounds;
import com.google.android.m4b.maps.streetview.ContextManager;

import java.util.ArrayList;
import java.util.List;

public class GlRenderer {
  private final List<Layer> layers = new ArrayList<Layer>();
  private LogDetail camera = new LogDetail(new Point2(), 0f, 0f, 0f, 0f);
  private TileListener tileListener;
  private CallbackA callbackA;
  private CallbackB callbackB;
  private TileUpdateController tileUpdateController;
  private LatLngBounds cameraBounds;
  private float maxTilt = 90f;
  private float verticalOffset;

  public GlRenderer() {
  }

  public GlRenderer(ContextManager context) {
  }

  public void addLayer(Layer layer) {
    layers.add(layer);
  }

  public LogDetail getCamera() {
    return camera;
  }

  public void animateCamera(LogListItem target, int durationMs, int hint, int mask) {
    camera = target.getDetail();
  }

  public float getMinZoom() {
    return 2f;
  }

  public float getMaxZoom() {
    return 21f;
  }

  public float measureDistance(Point2 point) {
    return camera.getTarget().distanceTo(point);
  }

  public float scaleAround(float scale, float x, float y, int mask, int speed) {
    return camera.getZoom();
  }

  public void translate(float dx, float dy, int mask) {
  }

  public void setTileListener(TileListener listener) {
    tileListener = listener;
  }

  public void setCallbackA(CallbackA callback) {
    callbackA = callback;
  }

  public void setCallbackB(CallbackB callback) {
    callbackB = callback;
  }

  public void setTileUpdateController(TileUpdateController controller) {
    tileUpdateController = controller;
  }

  public void setMaxTilt(float maxTilt) {
    this.maxTilt = maxTilt;
  }

  public void setTilt(float tilt) {
    camera = new LogDetail(camera.getTarget(), camera.getZoom(), camera.getBearing(), Math.min(tilt, maxTilt),
        camera.getRoll());
  }

  public void setCameraBounds(LatLngBounds bounds) {
    cameraBounds = bounds;
  }

  public void setVerticalOffset(float verticalOffset) {
    this.verticalOffset = verticalOffset;
  }

  public void refresh() {
  }
}
