/*
 * Turns gesture callbacks into camera actions posted to a GestureHandler, or into direct finger
 * callbacks when the handler claims the touch. onDown resets the per-touch state and asks the
 * handler, through onFingerDown, whether to lock the touch. While a touch is locked, scrolls go to
 * onFingerMove, handleTouchEnd fires onFingerUp once, and pan, fling, long press and single tap do
 * nothing. Otherwise scrolls post a DragAction in angle units, pinches post a ZoomAction, and
 * onFling reuses the deltas saved by the last scroll rather than the fling velocity.
 */
package com.google.android.m4b.maps.panorama;

import android.util.Log;
import android.view.MotionEvent;

import com.google.android.m4b.maps.animation.DragAction;
import com.google.android.m4b.maps.animation.FlingAction;
import com.google.android.m4b.maps.animation.TouchStateAction;
import com.google.android.m4b.maps.animation.ZoomAction;
import com.google.android.m4b.maps.streetview.GeoMath;
import com.google.android.m4b.maps.gesture.GestureListener;
import com.google.android.m4b.maps.gesture.RotateEvent;
import com.google.android.m4b.maps.gesture.ScaleEvent;
import com.google.android.m4b.maps.gesture.TiltEvent;
import com.google.android.m4b.maps.util.Log2;
import com.google.android.m4b.maps.util.Preconditions;

/**
 * Handles/processes touch gestures.
 */
public class StreetViewGestureListener implements GestureListener {

  private static final String TAG = StreetViewGestureListener.class.getSimpleName();

  /**
   * Receives every posted action and finger callback, and supplies the view size used to turn
   * scroll pixels into angles.
   */
  private final GestureHandler animationHandler;
  /**
   * Divides each pinch span change, so a larger value gives a smaller zoom step per pixel.
   */
  private final double sensitivity;

  private boolean panEnabled;
  private boolean zoomEnabled;

  /**
   * Scaled deltas of the latest scroll, read by onFling. Only onScroll writes them, so they keep
   * their values across touches.
   */
  private float panDeltaX;
  private float panDeltaY;

  /**
   * Set in onDown from the handler's answer; true means the handler owns this touch and panning is
   * bypassed.
   */
  private boolean locked;
  /**
   * Keeps onFingerUp to at most one call per locked touch; onDown clears it.
   */
  private boolean fingerUpFired;

  /**
   * Constructor.
   *
   * @param animationHandler Handler to provide touch feedback to the animator.
   * @param sensitivity Zoom sensitivity
   */
  public StreetViewGestureListener(GestureHandler animationHandler, double sensitivity) {
    // A null handler is rejected here, so later calls never check it.
    this.animationHandler = Preconditions.checkNotNull(animationHandler, "animationHandler");
    this.sensitivity = sensitivity;
    panEnabled = true;
    zoomEnabled = true;
    panDeltaX = 0f;
    panDeltaY = 0f;
    locked = false;
    fingerUpFired = false;
  }

  public final void setZoomEnabled(boolean zoomEnabled) {
    this.zoomEnabled = zoomEnabled;
  }

  public final boolean isZoomEnabled() {
    return zoomEnabled;
  }

  public final void setPanEnabled(boolean panEnabled) {
    this.panEnabled = panEnabled;
  }

  public final boolean isPanEnabled() {
    return panEnabled;
  }

  @Override
  public final void handleTouchStart() {
  }

  @Override
  public final void handleTouchCancel() {
  }

  /**
   * Rotation is only logged and consumed; it never moves the camera.
   */
  @Override
  public final boolean handleRotateEvent(RotateEvent event) {
    if (Log2.isLoggable(TAG, Log.DEBUG)) {
      Log.d(TAG, String.format("handleRotateEvent(%s)", event));
    }
    return true;
  }

  @Override
  public final boolean handleScaleEvent(ScaleEvent event) {
    if (Log2.isLoggable(TAG, Log.DEBUG)) {
      Log.d(TAG, String.format("handleScaleEvent(%s)", event));
    }
    // The event is still consumed, so no zoom happens and nothing else handles it.
    if (locked || !zoomEnabled) {
      return true;
    }
    // Tolerate a certain amount of initial span before registering input
    if (Math.abs(event.getCurrentSpan()) < 1.0f) {
      return true;
    }
    // Both spans must be at least one pixel; a near-zero previous span would make the first step
    // of a pinch jump.
    if (Math.abs(event.getPreviousSpan()) < 1.0f) {
      return true;
    }
    double scaleDelta = event.getCurrentSpan() - event.getPreviousSpan();
    double FACTOR = 180.0;
    // Example: current span 300, previous 282, sensitivity 1.0 gives 18 / 180 = 0.1 zoom; a
    // shrinking pinch gives a negative value.
    float deltaScale = (float) (scaleDelta / (sensitivity * FACTOR));
    animationHandler.postAction(
        new ZoomAction(deltaScale, event.getFocusX(), event.getFocusY()));
    return true;
  }

  /**
   * Tilt is also logged and consumed without any camera change.
   */
  @Override
  public final boolean handleTiltEvent(TiltEvent event) {
    if (Log2.isLoggable(TAG, Log.DEBUG)) {
      Log.d(TAG, String.format("handleTiltEvent(%s)", event));
    }
    return true;
  }

  @Override
  public final boolean handleTouchEnd() {
    if (Log2.isLoggable(TAG, Log.INFO)) {
      Log.i(TAG, "handleTouchEnd()");
    }
    // Unlocked touches end with no callback here.
    if (locked) {
      if (!fingerUpFired) {
        if (Log2.isLoggable(TAG, Log.INFO)) {
          Log.i(TAG, "handleTouchEnd() firing onFingerUp()");
        }
        fingerUpFired = true;
        animationHandler.onFingerUp();
      }
    }
    return true;
  }

  // Gesture detector calls.
  @Override
  public boolean onDown(MotionEvent e) {
    if (Log2.isLoggable(TAG, Log.INFO)) {
      Log.i(TAG, String.format("onDown(%s)", e));
    }
    // The reset happens before the null check, so a null event still clears a lock left from the
    // last touch, and the touch-down action is still posted.
    locked = false;
    fingerUpFired = false;
    animationHandler.postAction(new TouchStateAction(true /* down */));
    if (e == null) {
      if (Log2.isLoggable(TAG, Log.ERROR)) {
        Log.e(TAG, "onDown()::NULL");
      }
      return true;
    }
    // Coordinates are truncated to whole pixels before the handler decides whether to take the
    // touch.
    locked = animationHandler.onFingerDown(
        (int) e.getX(),
        (int) e.getY());
    if (locked) {
      if (Log2.isLoggable(TAG, Log.INFO)) {
        Log.i(TAG, "onDown() => LOCKED");
      }
    }
    return true;
  }

  @Override
  public void onShowPress(MotionEvent e) {
  }

  @Override
  public boolean onSingleTapUp(MotionEvent e) {
    if (Log2.isLoggable(TAG, Log.DEBUG)) {
      Log.d(TAG, String.format("onSingleTapUp(%s)", e));
    }
    return true;
  }

  @Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    if (Log2.isLoggable(TAG, Log.DEBUG)) {
      Log.d(TAG, String.format("onScroll(%s,%s,%s,%s)", e1, e2, distanceX, distanceY));
    }
    if (e1 == null || e2 == null) {
      if (Log2.isLoggable(TAG, Log.ERROR)) {
        Log.e(TAG, "onScroll()::NULL");
      }
      return true;
    }
    // Locked touches forward the raw finger position and ignore panEnabled.
    if (locked) {
      animationHandler.onFingerMove((int) e2.getX(), (int) e2.getY());
      return true;
    }
    if (!panEnabled) {
      return true;
    }
    final int width = animationHandler.getWidth();
    final int height = animationHandler.getHeight();
    // A zero width or height posts nothing and leaves the saved pan deltas as they were, which
    // also avoids dividing by zero below.
    if (width != 0 && height != 0) {
    // Scaled deltas are kept for a following fling
    double fov = 90.0;
    // Example: distanceX 50 and distanceY 50 store 1.0 and -0.5; the vertical sign is flipped.
    float dx = (float) (0.02f * distanceX);
    float dy = (float) (-0.01f * distanceY);

    panDeltaX = dx;
    panDeltaY = dy;

    float fieldOfViewDegreesX = (float) GeoMath.adjustFovForAspect(
        width, height, fov);
    float fieldOfViewDegreesY = (float) GeoMath.adjustFovForAspectInverse(
        width, height, fov);

    // Pixel distances are converted to angles using the field of view
    float normDx = distanceX * fieldOfViewDegreesY / width;
    // Dividing by the negative height flips the vertical direction, as for the stored dy.
    float normDy = distanceY * fieldOfViewDegreesX / (-height);

    animationHandler.postAction(
        new DragAction(normDx, normDy));
    }

    return true;
  }

  @Override
  public void onLongPress(MotionEvent e) {
    if (Log2.isLoggable(TAG, Log.INFO)) {
      Log.i(TAG, String.format("onLongPress(%s)", e));
    }
    if (e == null) {
      if (Log2.isLoggable(TAG, Log.ERROR)) {
        Log.e(TAG, "onLongPress()::NULL");
      }
      return;
    }
    // A long press during a locked touch is dropped.
    if (locked) {
      return;
    }
    if (Log2.isLoggable(TAG, Log.DEBUG)) {
      Log.d(TAG, "onLongPress() firing onLongPress()");
    }
    animationHandler.onLongPress((int) e.getX(), (int) e.getY());
  }

  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    if (Log2.isLoggable(TAG, Log.DEBUG)) {
      Log.d(TAG, String.format("onFling(%s,%s,%s,%s)", e1, e2, velocityX, velocityY));
    }
    if (e1 == null || e2 == null) {
      if (Log2.isLoggable(TAG, Log.ERROR)) {
        Log.e(TAG, "onFling()::NULL");
      }
      return true;
    }
    if (locked) {
      return true;
    }
    if (!panEnabled) {
      return true;
    }

    // The fling velocity is not used; the last scroll deltas are clamped to plus or minus 2.5 and
    // then scaled.
    float dragDeltaX = panDeltaX;
    float dragDeltaY = panDeltaY;
    float dragMax = 2.5f;
    dragDeltaX = GeoMath.clamp(dragDeltaX, -dragMax, dragMax);
    dragDeltaY = GeoMath.clamp(dragDeltaY, -dragMax, dragMax);

    // Example: a saved panDeltaX of 3.0 clamps to 2.5 and becomes 2.0; a panDeltaY of -0.5 becomes
    // -0.25.
    float dx = 0.8f * dragDeltaX;
    float dy = 0.5f * dragDeltaY;

    animationHandler.postAction(
        new FlingAction(dx, dy));
    return true;
  }

  @Override
  public boolean onSingleTapConfirmed(MotionEvent e) {
    if (Log2.isLoggable(TAG, Log.DEBUG)) {
      Log.d(TAG, String.format("onSingleTapConfirmed(%s)", e));
    }
    if (e == null) {
      if (Log2.isLoggable(TAG, Log.ERROR)) {
        Log.e(TAG, "onSingleTapConfirmed()::NULL");
      }
      return true;
    }
    // Taps during a locked touch are consumed without reaching the handler.
    if (locked) {
      return true;
    }
    if (Log2.isLoggable(TAG, Log.DEBUG)) {
      Log.d(TAG, "onSingleTapConfirmed() firing onSingleTap()");
    }
    animationHandler.onSingleTap((int) e.getX(), (int) e.getY());
    return true;
  }

  @Override
  public boolean onDoubleTap(MotionEvent e) {
    if (Log2.isLoggable(TAG, Log.DEBUG)) {
      Log.d(TAG, String.format("onDoubleTap(%s)", e));
    }
    return true;
  }

  @Override
  public boolean onDoubleTapEvent(MotionEvent e) {
    if (Log2.isLoggable(TAG, Log.DEBUG)) {
      Log.d(TAG, String.format("onDoubleTapEvent(%s)", e));
    }
    if (e == null) {
      if (Log2.isLoggable(TAG, Log.ERROR)) {
        Log.e(TAG, "onDoubleTapEvent()::NULL");
      }
      return true;
    }
    // This callback also sees the down and move events of the second tap; only its ACTION_UP fires
    // onDoubleTap, so each double tap gives one call.
    if (!locked) {
      int action = e.getAction();
      if (action == MotionEvent.ACTION_UP) {
        if (Log2.isLoggable(TAG, Log.DEBUG)) {
          Log.d(TAG, "onDoubleTapEvent() firing onDoubleTap()");
        }
        animationHandler.onDoubleTap((int) e.getX(), (int) e.getY());
      }
    }
    return true;
  }
}
