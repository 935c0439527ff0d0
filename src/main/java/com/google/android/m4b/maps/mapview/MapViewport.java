package com.google.android.m4b.maps.mapview;

import com.google.android.m4b.maps.camera.LogDetail;
import com.google.android.m4b.maps.camera.LogListItem;
import com.google.android.m4b.maps.camera.LogUploader;
import com.google.android.m4b.maps.geometry.IntVector3;
import com.google.android.m4b.maps.geometry.Point2;
import com.google.android.m4b.maps.gesture.CallbackA;
import com.google.android.m4b.maps.gesture.CallbackB;
import com.google.android.m4b.maps.gesture.GlRenderer;
import com.google.android.m4b.maps.gesture.Layer;
import com.google.android.m4b.maps.gesture.TileListener;

/**
 * Applies the view padding to the camera operations of the renderer.
 */
public final class MapViewport {

  private final GlRenderer renderer;

  /** Padding on all edges of the view. */
  private int[] padding;

  /** Cached width after removing padding. Updated by {@link #updateCenter()}. */
  private int viewWidth = 0;

  /** Cached height after removing padding. Updated by {@link #updateCenter()}. */
  private int viewHeight = 0;

  /** Cached center x, which is halfway between left and right padding.
   * Updated by {@link #updateCenter()}.
   */
  private int centerX = 0;

  /** Cached center y, which is halfway between top and bottom padding.
   * Updated by {@link #updateCenter()}.
   */
  private int centerY = 0;

  /** Map view whose size and camera are used. */
  private MapViewDelegate mapView = null;

  /**
   * Padding starts at zero on every edge, so animateCamera passes cameras through unchanged until
   * setPadding is called.
   */
  public MapViewport(GlRenderer renderer, MapViewDelegate mapView) {
    this.renderer = renderer;
    this.mapView = mapView;
    this.padding = new int[] {0, 0, 0, 0};
  }

  /**
   * Reads the view size on every call, so a resized view is picked up. Padding order is left, top,
   * right, bottom. Example: width 1000, left 100 and right 300 give viewWidth 600 and centerX 100
   * + 300 = 400. Integer division rounds odd sizes down. With no map view, the cached values keep
   * their previous values.
   */
  private void updateCenter() {
    if (mapView != null) {
      int width = mapView.getWidth();
      int height = mapView.getHeight();
      viewWidth = width - padding[0] - padding[2];
      viewHeight = height - padding[1] - padding[3];
      centerX = padding[0] + viewWidth / 2;
      centerY = padding[1] + viewHeight / 2;
    }
  }

  public void addLayer(Layer l) {
    renderer.addLayer(l);
  }

  /**
   * Zooms about the padded center, not the center of the whole view.
   */
  public float zoomAroundCenter(float z, int mask, int speed) {
    updateCenter();
    return scaleAround(z, centerX, centerY, mask, 3);
  }

  /**
   * z is an absolute zoom, not a step. Target, bearing, tilt and roll are kept from the padded
   * camera.
   */
  public void zoomBy(float z, int mask, int speed) {
    updateCenter();
    LogDetail c = getCamera();
    animateTo(new LogDetail(c.getTarget(), z, c.getBearing(), c.getTilt(), c.getRoll()), speed, mask);
  }

  public float scaleAround(float s, float x, float y, int mask, int speed) {
    return renderer.scaleAround(s, x, y, mask, speed);
  }

  public float measureDistance(Point2 pt) {
    return renderer.measureDistance(pt);
  }

  /**
   * Returns the live array, not a copy. Writes to it change the padding used by the next camera
   * operation.
   */
  public final int[] getPadding() {
    return padding;
  }

  public final int getHorizontalPadding() {
    return padding[0] + padding[2];
  }

  public final int getVerticalPadding() {
    return padding[1] + padding[3];
  }

  /**
   * Sets the offset from the view edge for the center of the camera.
   *
   * @param left the left padding
   * @param top the top padding
   * @param right the right padding
   * @param bottom the bottom padding
   */
  public void setPadding(int left, int top, int right, int bottom) {
    padding[0] = left;
    padding[1] = top;
    padding[2] = right;
    padding[3] = bottom;
  }

  /**
   * An anchor zoom of -1 negates the shift that animateCamera applies with +1, because the offset
   * scales linearly with anchorZoom. This turns the renderer's camera back into the padded one.
   */
  public LogDetail getCamera() {
    return computeCameraAtZoom(renderer.getCamera(), -1f);
  }

  /**
   * anchorZoom is a signed multiplier on the offset, not a zoom level. The pixel offset is
   * rescaled to the anchor camera's zoom. If the anchor is one level below the current zoom, the
   * factor is 2^1 = 2. Example: width 1000 with left padding 200 gives centerX 600, so the offset
   * is 500 - 600 = -100 pixels. Roll is always reset to 0.
   */
  public LogDetail computeCameraAtZoom(LogDetail anchorCamera, float anchorZoom) {
    updateCenter();
    LogUploader contextUploader = mapView.getCamera();
    // Scale between the current zoom and the zoom of the anchor camera.
    float metersXPerPixel = anchorZoom
        * (float) Math.pow(2.0, contextUploader.getZoom() - anchorCamera.getZoom());

    // Distance from the view center to the padded center.
    float deltaPixels = (float) (mapView.getWidth() / 2.0 - centerX) * metersXPerPixel;
    // Same rescaling for the vertical distance from the view center to the padded center.
    float deltaLatitudePixels = (float) (mapView.getHeight() / 2.0 - centerY) * metersXPerPixel;

    // Converts the pixel offset to meters along the camera's x axis.
    float correctXOffset = deltaPixels * contextUploader.getMetersPerPixel();
    // Screen y grows downwards, so the vertical offset is negated.
    float correctYOffset = -deltaLatitudePixels * contextUploader.getMetersPerPixel()
        / (float) Math.cos(Math.toRadians(contextUploader.getAngle()));

    IntVector3 xAxis = contextUploader.getXAxis();
    IntVector3 yAxis = contextUploader.getYAxis();
    Point2 x = xAxis.toPoint();
    Point2 y = yAxis.toPoint();
    // Each axis is scaled so its length is the offset in meters. The result is written back into
    // the same point.
    Point2.normalizeTo(x, correctXOffset, x);
    Point2.normalizeTo(y, correctYOffset, y);
    Point2 newFocus = anchorCamera.getTarget();
    float newZoomM = anchorCamera.getZoom();
    // The target moves along the x axis first, then the y axis is added in place.
    newFocus = newFocus.add(x);
    Point2.sum(newFocus, y, newFocus);
    return new LogDetail(newFocus, newZoomM, anchorCamera.getBearing(), anchorCamera.getTilt(), 0.0f);
  }

  /**
   * Keeps the current zoom and angles, and animates with a fixed duration of 300.
   */
  public void animateToBounds(int x, int y, int width, int height) {
    LogUploader contextUploader = mapView.getCamera();
    animateTo(new LogDetail(x, y, contextUploader.getZoom(), contextUploader.getAngle(),
          contextUploader.getHeading(), 0f), 300, 2);
  }

  /**
   * A zero duration passes 0 as the hint; any other duration passes -1.
   */
  private void animateTo(LogListItem newDetail, int durationMs, int mask) {
    animateCamera(newDetail, durationMs, durationMs == 0 ? 0 : -1, mask);
  }

  /**
   * The padding shift is applied only when a view is attached and at least one edge is non-zero.
   * Otherwise the camera goes to the renderer unchanged.
   */
  public void animateCamera(LogListItem newDetail, int durationMs, int hint, int hint2) {
    boolean usePadding = false;
    if (mapView != null) {
      usePadding = padding[0] != 0 || padding[2] != 0 || padding[1] != 0 ||
              padding[3] != 0;
    }
    if (usePadding) {
      newDetail = computeCameraAtZoom(newDetail.getDetail(), 1f);
    }
    renderer.animateCamera(newDetail, durationMs, hint, hint2);
  }

  public float getMinZoom() {
    return renderer.getMinZoom();
  }

  public float getMaxZoom() {
    return renderer.getMaxZoom();
  }

  public void setTileListener(TileListener l) {
    renderer.setTileListener(l);
  }

  public void setCallbackA(CallbackA p) {
    renderer.setCallbackA(p);
  }

  public void setCallbackB(CallbackB p) {
    renderer.setCallbackB(p);
  }

  public void translate(float dx, float dy, int mask) {
    renderer.translate(dx, dy, mask);
  }
}
