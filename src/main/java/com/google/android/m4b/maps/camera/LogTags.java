package com.google.android.m4b.maps.camera;

import android.util.Log;

import com.google.android.m4b.maps.streetview.ContextManager;
import com.google.android.m4b.maps.geometry.Point2;
import com.google.android.m4b.maps.geometry.TileMath;
import com.google.android.m4b.maps.model.LatLngBounds;
import com.google.android.m4b.maps.util.Log2;
import com.google.common.base.MoreObjects;

/**
 * Constraints applied to camera positions: zoom range, tilt limit and target bounds.
 */
public class LogTags {
  /**
   * Tag used for the debug and error log checks below.
   */
  private static final String TAG = "d";

  private final ContextManager contextManager;

  /**
   * Optional information about bounds of the map.
   */
  public interface LogDetail {
    /**
     * Returns the maximum zoom level that will be allowed at the given target.
     *
     * @param target The world coordinates of the target of the camera.
     * @return the maximum zoom level allowed at the given target.
     */
    float maxZoomAt(Point2 target);
    
    /**
     * Returns the minimum allowed zoom level.
     * 
     * @return the minimum allowed zoom level.
     */
    float getMinZoom();
  }

  /**
   * Latitude/longitude bounds precomputed in world coordinates, used to clamp the camera target.
   */
  static final class LogUploader {
    private final int minX;
    private final int maxX;
    private final int minY;
    private final int maxY;
    /**
     * True when the southwest corner lies east of the northeast corner, so the box wraps across
     * the antimeridian.
     */
    private final boolean crossesAntimeridian;

    public LogUploader(LatLngBounds b) {
      Point2 sw = new Point2(b.southwest);
      Point2 ne = new Point2(b.northeast);
      minX = Math.min(sw.getX(), ne.getX());
      maxX = Math.max(sw.getX(), ne.getX());
      minY = Math.min(sw.getY(), ne.getY());
      maxY = Math.max(sw.getY(), ne.getY());
      // For a wrapping box the allowed x values lie outside [minX, maxX] rather than inside it.
      crossesAntimeridian = sw.getX() > ne.getX();
    }

    /**
     * Modifies the given point in place. x may wrap around the world; y is clamped to the box.
     */
    public void clamp(Point2 c) {
      int x = c.getX();
      // Points on either edge count as inside in both cases. For a wrapping box only points
      // strictly between the stored edges are outside.
      boolean outside = crossesAntimeridian
          ? x > minX && maxX > x
          : minX > x || x > maxX;
      if (outside) {
        // Move to whichever edge is closer, taking wrapping into account.
        if (Math.abs(TileMath.wrapDelta(x, minX))
            <= Math.abs(TileMath.wrapDelta(x, maxX))) {
          x = minX;
        } else {
          x = maxX;
        }
      }
      c.setX(x);

      int y = c.getY();
      if (y < minY) {
        y = minY;
      } else if (y > maxY) {
        y = maxY;
      }
      c.setY(y);
    }

    @Override
    public String toString() {
      return MoreObjects.toStringHelper(this)
          .add("minX", minX)
          .add("maxX", maxX)
          .add("crossesAntimeridian", crossesAntimeridian)
          .add("minY", minY)
          .add("maxY", maxY)
          .toString();
    }
  }

  // Zoom preference range.
  private volatile float minZoom;
  private volatile float maxZoom;

  private volatile float maxTilt = 75f;  // In degrees.

  // Bounds for the camera target, or null when the target is unconstrained.
  private volatile LogUploader bounds;
  private LogDetail zoomLimiter;

  /** Models the constraints on the Camera from the Maps SDK. */
  public LogTags(ContextManager contextManager) {
    this.contextManager = contextManager;
    // Starts with the full 2 to 21 zoom range and no target bounds.
    resetMinMaxZoom();
    bounds = null;
  }

  /**
   * Clamps the given camera state to the active constraints.
   *
   * @param state the state to clamp.
   * @return the clamped state.
   */
  public final Camera clampCamera(Camera state) {
    Point2 center = state.getTarget();
    // Reads the volatile field once, so a concurrent setBounds cannot change it between the null
    // check and the clamp.
    LogUploader currentBounds = bounds;
    if (currentBounds != null) {
      currentBounds.clamp(center);
    }

    // Zoom preferences are applied first and the fixed 2 to 21 limits last, so the fixed limits
    // win over any preference.
    float zoom = Math.max(Math.min(state.getZoom(), maxZoom), minZoom);
    float max = 21.0f;
    float min = 2.0f;
    if (zoomLimiter != null) {
      // A limiter can only narrow the fixed range: a maxZoomAt of 25 still gives 21, and a
      // getMinZoom of 1 still gives 2.
      max = Math.min(21.0f, zoomLimiter.maxZoomAt(center));
      min = Math.max(2.0f, zoomLimiter.getMinZoom());
    }
    // When min ends up above max, min wins because it is applied last.
    zoom = Math.max(Math.min(zoom, max), min);

    float allowedTilt = maxTilt;
    float tiltMax;
    // Tilt limit by zoom: 75 degrees from zoom 16, falling linearly to 45 degrees at zoom 14 and
    // to 30 degrees at zoom 10, and 30 degrees below that.
    if (zoom >= 16) {
      tiltMax = 75;
    } else if (zoom > 14) {
      // Example: zoom 15 gives 45 + 30 * 1 / 2 = 60 degrees. Zoom 12 below gives 30 + 15 * 2 / 4 =
      // 37.5. The branches meet at 75 for zoom 16 and at 45 for zoom 14.
      tiltMax = 45 + 30 * (zoom - 14) / 2;
    } else if (zoom > 10) {
      tiltMax = 30 + 15 * (zoom - 10) / 4;
    } else {
      tiltMax = 30;
    }
    // The maxTilt setting can only lower the zoom-based limit. It can never raise the tilt above
    // it.
    tiltMax = Math.min(allowedTilt, tiltMax);
    // Negative tilts are raised to 0.
    float tilt = Math.max(Math.min(state.getTilt(), tiltMax), 0);

    if (contextManager != null) {
      // With a context, the clamp takes the view's proportions into account.
      center.clampInto(
          center,
          zoom,
          contextManager.getWidth() / contextManager.getHeight());
    } else {
      // Otherwise only the center itself is wrapped and clamped.
      center.wrapAndClampInto(center);
    }
    // Bearing and look-ahead pass through unchanged.
    return new Camera(
        center,
        zoom,
        tilt,
        state.getBearing(),
        state.getLookAhead());
  }

  /**
   * Returns the zoom limiter.
   */
  public final LogDetail getZoomLimiter() {
    return zoomLimiter;
  }

  /**
   * Sets the max tilt in degrees. The default is 75.
   *
   * @param maxTilt the maxiumum camera tilt to allow.
   */
  public final void setMaxTilt(float maxTilt) {
    this.maxTilt = maxTilt;
  }

  /**
   * Sets the zoom limiter.
   *
   * <p>The default is {@code null}.
   *
   * @param limiter the limiter to set.
   */
  public final void setZoomLimiter(LogDetail limiter) {
    this.zoomLimiter = limiter;
  }

  /**
   * Sets the {@link com.google.android.m4b.maps.model.LatLngBounds} which the camera target should
   * be constrained to. {@code null} removes the constraint.
   *
   * @param bounds The bounds that the camera center target should be constrained to.
   */
  public final void setBounds(LatLngBounds bounds) {
    if (Log2.isLoggable(TAG, Log.DEBUG)) {
      String boundsStr = String.valueOf(bounds);
      Log.d(TAG, new StringBuilder(32 + String.valueOf(boundsStr).length())
          .append("setLatLngBoundsForCameraTarget(").append(boundsStr).append(")")
          .toString());
    }

    // The world-coordinate edges are computed once here, not on every clampCamera call.
    this.bounds = (bounds == null ? null : new LogUploader(bounds));
  }

  /**
   * Resets the minimum and maximum zoom level that the camera will allow.
   */
  public final void resetMinMaxZoom() {
    if (Log2.isLoggable(TAG, Log.DEBUG)) {
      Log.d(TAG, "resetMinMaxZoomPreference()");
    }

    minZoom = 2.0f;
    maxZoom = 21.0f;
  }

  /**
   * Sets the minimum zoom preference of the map. If the maximum zoom preference is less than
   * {@code minZoomPreference}, it is lifted to {@code minZoomPreference}.
   *
   * @param minZoomPreference the minimum zoom preference
   */
  public final void setMinZoom(float minZoomPreference) {
    if (Log2.isLoggable(TAG, Log.DEBUG)) {
      Log.d(TAG, new StringBuilder(37)
          .append("setMinZoomPreference(")
          .append(minZoomPreference).append(")").toString());
    }

    minZoom = minZoomPreference;
    // Lifting maxZoom keeps minZoom <= maxZoom after this call.
    maxZoom = Math.max(maxZoom, minZoomPreference);
  }

  /**
   * Sets the maximum zoom preference. If the minimum zoom preference is greater than
   * {@code maxZoomPreference}, it is dropped to {@code maxZoomPreference}.
   *
   * @param maxZoomPreference the maximum zoom preference.
   */
  public final void setMaxZoom(float maxZoomPreference) {
    if (Log2.isLoggable(TAG, Log.DEBUG)) {
      Log.d(TAG, new StringBuilder(37)
          .append("setMaxZoomPreference(")
          .append(maxZoomPreference).append(")").toString());
    }

    maxZoom = maxZoomPreference;
    // Lowering minZoom keeps minZoom <= maxZoom after this call.
    minZoom = Math.min(minZoom, maxZoomPreference);
  }
}
