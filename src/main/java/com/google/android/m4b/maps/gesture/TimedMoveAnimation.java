/*
 * Moves the camera by a zoom-around change over a fixed time counted from construction. Each
 * advance recomputes the target from the current state and replaces the inner
 * InterpolatedAnimation with one given only the time left. It then returns that inner animation's
 * step.
 */
package com.google.android.m4b.maps.gesture;

import android.os.SystemClock;

import com.google.android.m4b.maps.camera.Animation;
import com.google.android.m4b.maps.camera.Camera;
import com.google.android.m4b.maps.camera.CameraState;
import com.google.android.m4b.maps.camera.Interpolator;
import com.google.android.m4b.maps.camera.Step;

/**
 * An animation that applies a camera change over a fixed duration,
 * measured from the time the animation was created.
 */
final class TimedMoveAnimation extends Animation {
  private final Interpolator camera;
  private final float deltaX;
  private final float deltaY;
  private final float deltaZoom;
  private final int durationMillis;
  private final long startTimeMillis;

  private Animation inner;

  protected TimedMoveAnimation(CameraState current, Interpolator type,
      float deltaX, float deltaY, float deltaZoom, int durationMs) {
    super(current);
    this.camera = type;
    this.deltaX = deltaX;
    this.deltaY = deltaY;
    this.deltaZoom = deltaZoom;
    this.durationMillis = durationMs;
    this.startTimeMillis = SystemClock.uptimeMillis();
  }

  @Override
  public final int getState() {
    Animation inner = this.inner;
    // Reports stopped until the first advance creates the inner animation.
    return (inner == null) ? 0 : inner.getState();
  }

  @Override
  public final Step advance(Camera camera) {
    CameraState proposed = CameraUtil.zoomAround(current, camera, this.camera,
        deltaX, deltaY, deltaZoom);
    // With a 300 ms duration and advance called 120 ms after construction, the inner animation
    // gets 180 ms.
    int time = (int) (SystemClock.uptimeMillis() - startTimeMillis);
    inner = new InterpolatedAnimation(current, proposed,
        durationMillis - time, true, 0.0f);
    // Recompute to get step parameters.
    return inner.advance(camera);
  }
}
