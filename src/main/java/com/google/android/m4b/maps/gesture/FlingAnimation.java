/*
 * Glides the camera after a fling. setVelocity stores the start velocity and time. Each advance
 * then pans by the distance that velocity covers while decaying exponentially, and hands back the
 * final camera state once the velocity snaps to zero.
 */
package com.google.android.m4b.maps.gesture;

import android.os.SystemClock;

import com.google.android.m4b.maps.camera.Animation;
import com.google.android.m4b.maps.camera.Camera;
import com.google.android.m4b.maps.camera.CameraState;
import com.google.android.m4b.maps.camera.Interpolator;
import com.google.android.m4b.maps.camera.Step;

final class FlingAnimation extends Animation {
  private final Interpolator delegate;
  // Exponential decay rate of the velocity, per millisecond.
  private static final float DECAY_RATE = 0.006f;
  // A velocity under which the animation is squashed to zero.
  private static final float SNAP_THRESHOLD = .15f;

  private long lastTimeMillis;
  private float velocityX;
  private float velocityY;

  public FlingAnimation(CameraState current, Interpolator delegate) {
    super(current);
    this.delegate = delegate;
  }

  @Override
  public final int getState() {
    return (velocityX == 0 && velocityY == 0) ? 0 : 2;
  }

  @Override
  public final Step advance(Camera proposed) {
    long nowMillis = SystemClock.uptimeMillis();
    float dX, dY;
    synchronized (this) {
      float deltaMillis = nowMillis - lastTimeMillis;
      lastTimeMillis = nowMillis;
      // For a 16 ms frame, friction is exp(-0.096), about 0.908, and the distance factor (1 -
      // 0.908) / 0.006 is about 15.3, a bit under the 16 that a constant velocity would cover.
      float friction = (float) Math.exp(-deltaMillis * DECAY_RATE);
      // Distance travelled under exponential decay over the elapsed time.
      float d = (1.0f - friction) / DECAY_RATE;
      float dx = velocityX * d;
      float dy = velocityY * d;
      // Update for instantaneous speed after friction.
      velocityX *= friction;
      velocityY *= friction;
      if (Math.abs(velocityX) < SNAP_THRESHOLD && Math.abs(velocityY) < SNAP_THRESHOLD) {
        velocityX = velocityY = 0;
      }
      dX = dx;
      dY = dy;
    }
    current = delegate.constrain(CameraUtil.pan(current, proposed, dX, dY));
    // Returning this keeps the animation running; returning the plain state ends it.
    return (velocityX == 0 && velocityY == 0) ? current : this;
  }

  final synchronized void setVelocity(float x, float y) {
    // The velocity is negated and scaled by 0.001, and resetting the clock makes the first advance
    // measure from this moment.
    velocityX = -x * 0.001f;
    velocityY = -y * 0.001f;
    lastTimeMillis = SystemClock.uptimeMillis();
  }
}
