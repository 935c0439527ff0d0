/*
 * Static helpers for Street View panorama geometry: converting angles, wrapping them and adjusting
 * field of view to the screen's aspect, clamping, choosing a tile zoom level, converting between
 * LatLng and micro-degree MapPoint protos, finding a destination on the sphere, and small 4x4
 * matrix helpers. The class has no instance state. Its only shared values are constants set when
 * the class loads, and FULL_CIRCLE_E6 is derived through roundToE6. computeDestination is built on
 * the toRadians and toDegrees helpers declared here.
 */
package com.google.android.m4b.maps.streetview;

import android.util.Log;

import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.StreetViewPanoramaCamera;
import com.google.android.m4b.maps.proto.MapPointProto;
import com.google.android.m4b.maps.util.Log2;
import com.google.android.m4b.maps.util.Preconditions;
import com.google.android.m4b.maps.util.ThreadLocalBuffers;

/** Convenient mathematical utility functions specific to panorama geometry. */
public class GeoMath {
  private static final String TAG = "dt";
  
  /** Natural logarithm of 2. */
  public static final double LN2 = Math.log(2.0);

  /**
   * One full turn in micro-degrees (360 * 1e6), used as the modulus in e6ToWrappedDegrees.
   */
  private static final int FULL_CIRCLE_E6 = roundToE6(360.0); 

  /**
   * Private so the class cannot be instantiated; every member is static.
   */
  private GeoMath() {}

  public static double toDegrees(double radianAngle) {
    return radianAngle * 57.295780181884766;
  }

  public static double e6ToDegrees(int angleE6) {
    return angleE6 * 1e-6;
  }

  /**
   * Java's % keeps the sign of the dividend, so negative input stays negative: -370000000 gives
   * -10.0, not 350.0.
   */
  public static double e6ToWrappedDegrees(int angleE6) {
    return (angleE6 % FULL_CIRCLE_E6) * 1e-6;
  }

  public static double adjustFovForAspect(int byScreenWidth, int byScreenHeight,
      double fovDegrees) {
    return adjustFov(false, byScreenWidth, byScreenHeight, fovDegrees);
  }

  public static double adjustFovForAspectInverse(int byScreenWidth, int byScreenHeight,
      double fovDegrees) {
    return adjustFov(true, byScreenWidth, byScreenHeight, fovDegrees);
  }
  
  /**
   * Non-inverse mode changes the angle only when width < height and uses height/width; inverse
   * mode changes it only when width >= height and uses width/height. Both scale the tangent of the
   * half-angle: width 100, height 200, fov 90 gives 2 * atan(2 * tan 45) = 126.87 degrees. A
   * square screen returns the input unchanged in non-inverse mode.
   */
  private static double adjustFov(boolean inverse, int byScreenWidth, int byScreenHeight,
      double fovDegrees) {
    if (inverse != (byScreenWidth >= byScreenHeight)) {
      return fovDegrees;
    }
    double aspectRatio =
        (double) (inverse ? byScreenWidth : byScreenHeight) /
        (double) (inverse ? byScreenHeight : byScreenWidth);
    // Half of the angle in radians, because the tangent is taken of the frustum's half-angle.
    double fovRadians = (0.01745329238474369 * fovDegrees) * 0.5;
    return toDegrees(2.0 * Math.atan(aspectRatio * Math.tan(fovRadians)));
  }

  public static float toRadians(float degreeAngle) {
    return degreeAngle * 0.017453292f;
  }
  
  public static double toRadians(double degreeAngle) {
    return degreeAngle * 0.01745329238474369;
  }

  /**
   * The result lies in [-180, 180): angle1 10 and angle2 350 gives 20, while angle1 350 and angle2
   * 10 gives -20.
   */
  public static float shortestAngleDelta(float angle1, float angle2) {
    float delta = normalizeDegrees(angle1 - angle2);
    if (delta < 180) {
      return delta;
    } else {
      return delta - 360;
    }
  }
  
  /**
   * Example: -30 gives floor(-0.083) = -1, so -30 + 360 = 330.
   */
  public static float normalizeDegrees(float angle) {
    // Wraps the angle into the range [0, 360).
    return angle - ((float) Math.floor(angle / 360.0f)) * 360.0f;
  }
  
  public static float clamp(float n, float min, float max) {
    return Math.min(max, Math.max(min, n));
  }

  public static float clamp01(float f) {
    return clamp(f, 0.0f, 1.0f);
  }

  public static double clamp01(double d) {
    return Math.min(1.0, Math.max(0.0, d));
  }

  public static float clampTilt(float tilt) {
    // Checked before clamp because Math.min and Math.max pass NaN through, so clamping alone would
    // return NaN without any error.
    if (Float.isNaN(tilt)) {
      throw new ArithmeticException("Tilt value is NaN.");
    }
    return clamp(tilt, -90, 90);
  }
  
  public static int clamp(int n, int min, int max) {
    return Math.min(max, Math.max(min, n));
  }

  /**
   * Returns the smallest zoom z where 2^z tiles per axis cover the panorama along its longer
   * ratio. Example: 13312x6656 with 512x512 tiles gives ratios 26 and 13, log2(26) = 4.70, so z =
   * 5. A tile at least as large as the panorama in both dimensions gives 0.
   */
  public static int computeZoomForTiles(int panoramaWidthPx, int panoramaHeightPx,
      int tileWidthPx, int tileHeightPx) {
    Preconditions.checkArgument(panoramaWidthPx > 0,
        "panoramaWidthPx = %s", panoramaWidthPx);
    Preconditions.checkArgument(panoramaHeightPx > 0,
        "panoramaHeightPx = %s", panoramaHeightPx);
    Preconditions.checkArgument(tileWidthPx > 0,
        "tileWidthPx = %s", tileWidthPx);
    Preconditions.checkArgument(tileHeightPx > 0,
        "tileHeightPx = %s", tileHeightPx);
    
    int zoom = 0;
    if (tileWidthPx < panoramaWidthPx || tileHeightPx < panoramaHeightPx) {
      float widthRatio = (float) panoramaWidthPx / tileWidthPx;
      float heightRatio = (float) panoramaHeightPx / tileHeightPx;
      zoom = Math.max(0, (int) Math.ceil(log2(Math.max(widthRatio, heightRatio))));
    }
    return zoom;
  }
  
  private static int roundToE6(double value) {
    // Rounds to the nearest micro-degree before narrowing the long result to int.
    return (int) Math.round(value * 1e6);
  }
  
  public static float log2(float f) {
    return (float) (Math.log(f) / LN2);
  }

  public static float exp2(float f) {
    return (float) Math.exp(f * LN2);
  }

  public static MapPointProto.MapPoint latLngToMapPoint(LatLng latLng) {
    Preconditions.checkNotNull(latLng, "LatLng");
    // Precision finer than 1e-6 degrees is lost, so a round trip through mapPointToLatLng returns
    // coordinates rounded to micro-degrees.
    return (MapPointProto.MapPoint) MapPointProto.MapPoint.newBuilder()
        .setLatE6(roundToE6(latLng.latitude))
        .setLngE6(roundToE6(latLng.longitude))
        .build();
  }

  public static LatLng mapPointToLatLng(MapPointProto.MapPoint mapPoint) {
    Preconditions.checkNotNull(mapPoint, "MapPointProto");
    return new LatLng(mapPoint.getLatE6() * 1e-6, mapPoint.getLngE6() * 1e-6);
  }

  public static int bearingToSector(float sourceYaw) {
    // Eight 45-degree sectors, each centred on a multiple of 45, so sector 0 covers [-22.5, 22.5).
    // The & 7 wraps both ways: 350 gives floor(8.28) = 8, which becomes 0, and -30 gives
    // floor(-0.17) = -1, which becomes 7.
    return (int) Math.floor((sourceYaw + 22.5f) / 45.0f) & 7;
  }

  public static LatLng computeDestination(LatLng startPoint, double startHeading,
      float distanceMeters, float perpDistanceMeters) {
    Preconditions.checkNotNull(startPoint, "originLatLng");
    // Take the shortcut if no offsets are applied
    if (distanceMeters == 0 && perpDistanceMeters == 0) {
      // Returns the same LatLng instance, not a copy.
      return startPoint;
    }

    // Calculate the delta angle based on the magnitude of the
    // distance in cartesian space.
    final double R = 6371010;
    // Both offsets combine into one straight displacement, and dividing by the earth radius in
    // metres gives the angular distance in radians.
    double delta = Math.sqrt((distanceMeters * distanceMeters) + (perpDistanceMeters * perpDistanceMeters)) / R;
    double sDelta = Math.sin(delta);
    double cDelta = Math.cos(delta);

    // Calculate the direction angle based on the cartesian offsets 
    double direction = startHeading + toDegrees(Math.atan2(perpDistanceMeters, distanceMeters));

    double sDirection = Math.sin(toRadians(direction));
    double cDirection = Math.cos(toRadians(direction));

    double startLat = toRadians(startPoint.latitude);
    double startLng = toRadians(startPoint.longitude);

    double sStartLat = Math.sin(startLat);
    double cStartLat = Math.cos(startLat);

    // Spherical destination formulas: sin(lat2) = sin(lat1) cos(d) + cos(lat1) sin(d)
    // cos(bearing), and the longitude offset is atan2 of the bearing's east component against
    // cos(d) - sin(lat1) sin(lat2).
    double sDestLat = sStartLat * cDelta + cStartLat * sDelta * cDirection;
    double destLat = Math.asin(sDestLat);
    double destLng = startLng + Math.atan2(sDirection * sDelta * cStartLat, cDelta - sStartLat * sDestLat);

    destLat = toDegrees(destLat);
    destLng = toDegrees(destLng);

    // Building the string only when verbose logging is on keeps String.format off the normal path.
    if (Log2.isLoggable(TAG, Log.VERBOSE)) {
      Log.v(TAG, String.format(
          "calculateDestLatLng(%s,%s,%s,%s) => %s,%s",
          startPoint, startHeading,
          distanceMeters, perpDistanceMeters,
          destLat, destLng));
    }
      
    return new LatLng(destLat, destLng);
  }

  /**
   * Returns a per-thread 16-element buffer which can hold a 4x4 matrix.
   */
  public static ThreadLocal<float[]> getMatrix4Buffer() {
    return ThreadLocalBuffers.floatArray(16);
  }

  /**
   * Returns a per-thread vector for use in a 4x4 matrix multiplication.
   */
  public static ThreadLocal<float[]> getVector4Buffer() {
    return ThreadLocalBuffers.floatArray(4);
  }

  /**
   * Perform a perspective or perspective-like divide on the passed-in vector.
   *
   * <p>In-Place Operation: Values in vector4 will be replaced.
   */
  public static void perspectiveDivide(float[] vector4) {
    // Rejects a null array, a length other than 4, and a w that is zero or NaN before any
    // division. Example: (2, 4, 6, 2) becomes (1, 2, 3, 1).
    Preconditions.checkNotNull(vector4, "vector4");
    Preconditions.checkState(vector4.length == 4,
        "vector4.length == " + vector4.length);
    Preconditions.checkNonZero(
        vector4[3],
        "vector4[3] cannot be zero");
    Preconditions.checkNotNaN(vector4[3], "vector4[3] cannot be NaN");

    vector4[0] /= vector4[3];
    vector4[1] /= vector4[3];
    vector4[2] /= vector4[3];
    // Written last, because the three divisions above need the original w.
    vector4[3] = 1.0f;
  }

  /**
   * Requires a non-null camera with no NaN zoom, tilt or bearing; infinite values still pass.
   */
  public static boolean isValidCamera(StreetViewPanoramaCamera camera) {
    return camera != null &&
        !Float.isNaN(camera.zoom) &&
        !Float.isNaN(camera.tilt) &&
        !Float.isNaN(camera.bearing);
  }
}
