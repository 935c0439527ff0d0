/*
 * Smooths gesture input into camera motion. addMotion accumulates zoom and tilt velocities and a
 * pending pan offset. Each advance takes a damped share of each velocity, then applies the pan,
 * the tilt about the pivot and the zoom about the pivot. The animation ends once those shares are
 * negligible and no pan is pending.
 */
package com.google.android.m4b.maps.gesture;

import com.google.android.m4b.maps.camera.Animation;
import com.google.android.m4b.maps.camera.Camera;
import com.google.android.m4b.maps.camera.CameraState;
import com.google.android.m4b.maps.camera.Interpolator;
import com.google.android.m4b.maps.camera.Step;
import com.google.android.m4b.maps.geometry.Point2;

final class PanZoomAnimation extends Animation {
  // Damping factors for the zoom and tilt velocities.
  private static final float NORMAL_LOGX_DECAY = 100.0f;
  private static final float NORMAL_LOGY_DECAY = -0.1f;

  private final Interpolator camera;
  private float pendingX;
  private float pendingY;
  private float velocityX;
  private float velocityY;
  private float pivotX;
  private float pivotY;
  private volatile boolean running;
  private final float[] outputPoint = new float[2];

  public PanZoomAnimation(CameraState current, Interpolator camera) {
    super(current);
    this.camera = camera;
  }

  @Override
  public final int getState() {
    return running ? 2 : 0;
  }

  @Override
  public final Step advance(Camera source) {
    float pivotX, pivotY;
    float dX, dY;
    float zoomVelocity;
    float panVelocityY;
    synchronized (this) {
      pivotX = this.pivotX;
      pivotY = this.pivotY;
      dX = this.pendingX;
      dY = this.pendingY;
      if (velocityX < 0) {
        // The zoom step is 100·v³ while |v| is under 0.1, and otherwise the whole velocity: v =
        // 0.05 gives 0.0125 and leaves 0.0375 for later frames, while v = 0.5 is used up at once.
        zoomVelocity = Math.max(velocityX, velocityX  * velocityX * velocityX * NORMAL_LOGX_DECAY);
      } else {
        zoomVelocity = Math.min(velocityX, velocityX  * velocityX * velocityX * NORMAL_LOGX_DECAY);
      }
      if (velocityY < 0) {
        // The tilt step is 0.1·v², with v's sign, while |v| is under 10: v = 2 gives 0.4 and
        // leaves 1.6.
        panVelocityY = Math.max(velocityY, velocityY  * velocityY  * NORMAL_LOGY_DECAY);
      } else {
        panVelocityY = Math.min(velocityY, velocityY  * velocityY  * -NORMAL_LOGY_DECAY);
      }
      velocityX -= zoomVelocity;
      velocityY -= panVelocityY;
      pendingX = pendingY = 0;
      if (Math.abs(zoomVelocity) < .001 && Math.abs(panVelocityY)  < .001
          && dX == 0 && dY == 0) {
        running = false;
        return current;
      }
    }
    boolean pan = dX != 0 || dY != 0;
    boolean tilt = panVelocityY != 0;
    boolean zoom = zoomVelocity != 0;
    if (pan) {
      current = CameraUtil.pan(current, source, dX, dY);
      if (tilt || zoom) {
        // Each partial result is applied to the source camera so that the next step's
        // screen-to-map conversion sees it.
        source.apply(current);
      }
    }
    if (tilt) {
      float tiltPivotX = pivotX;
      float tiltPivotY = pivotY;
      Point2 p = source.fromScreen(tiltPivotX, tiltPivotY);
      CameraState next = CameraUtil.tiltAround(source, camera, p, panVelocityY);
      current = next;
      if (zoom) {
        source.apply(current);
      }
    }
    // Zoom around the pivot last.
    if (zoom) {
      current = CameraUtil.zoomAround(current, source, camera, zoomVelocity, pivotX, pivotY);
    }
    return this;
  }

  final synchronized float[] addMotion(
      float vlogx, float vlogy, float rotate, float zoom,
      float focusX, float focusY) {
    velocityX += vlogx;
    velocityY += vlogy;

    // This is accumulated in the pendingX and consumed when computing
    // the next frame.
    pendingX += focusX;
    pendingY += focusY;

    // Set the pivot point if there is any motion.
    if (vlogx != 0 || vlogy != 0) {
      // The rotate and zoom arguments become the pivot, and only when a velocity argument is
      // non-zero.
      pivotX = rotate;
      pivotY = zoom;
    }

    running = true;

    // Store return values.
    outputPoint[0] = Math.max(Math.min(current.getZoom() + velocityX, CameraUtil.maxZoom), 2);
    outputPoint[1] = CameraUtil.clampTilt(current.getTilt() + velocityY);
    return outputPoint;
  }
}
