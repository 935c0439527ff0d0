package com.google.android.m4b.maps.geometry;

/**
 * Class to make working with Mercator projections more convenient.
 */
public final class TileMath {

  private static final byte[] MAGIC =  { 68, 82, 65, 84 };

  /** Half the width of the projected world in integer units; x and y lie in [-BOUND, BOUND). */
  static final int BOUND = 536870912;

  public static double groundResolution(double latitude) {
    return BOUND / (Math.cos(Math.toRadians(latitude)) * 2.0015115070354454E07);
  }

  public static float zoomToScale(float zoom) {
    // Zoom 22 gives 2^8 / 256 = 1.0; each zoom level lower doubles the scale.
    return (float) (Math.pow(2, 30.0f - zoom) / 256.0);
  }

  /**
   * Loops, so any int ends in [-BOUND, BOUND); for example, BOUND + 5 becomes -BOUND + 5.
   */
  public static int wrap(int x) {
    while (x < -BOUND) {
      x += 2 * BOUND;
    }
    while (x >= BOUND) {
      x -= 2 * BOUND;
    }
    return x;
  }

  public static boolean isOutOfRange(int x, int y) {
    return (x < -BOUND) || (x >= BOUND) || (y < -BOUND) || (y >= BOUND);
  }

  public static int lngToX(double longitudeInDeg) {
    // Longitude 180 maps to BOUND itself, which lies outside the half-open range until wrapped.
    return (int) Math.round(BOUND / Math.PI * Math.toRadians(longitudeInDeg));
  }

  public static int latToY(double latitudeInDeg) {
    double y = Math.log(Math.tan(Math.toRadians(latitudeInDeg) * 0.5 + Math.PI / 4)) * (BOUND / Math.PI);
    return (int) Math.round(y);
  }

  public static int clamp(int y) {
    // The upper edge is BOUND - 1 because the range is half-open, matching isOutOfRange.
    return y < -BOUND ? -BOUND : (y >= BOUND ? BOUND - 1 : y);
  }

  /*
   * Returns the delta from initial to follow, wrapping around the world when the points lie on opposite sides
   * and the way across the world edge is the shorter one.
   */
  public static int shortestWrapDelta(int initial, int follow) {
    // Zero counts as nonnegative. Example: initial -BOUND + 100 and follow BOUND - 100 give -200
    // rather than 2 * BOUND - 200.
    if (Math.abs(initial) + Math.abs(follow) > BOUND
        && (!(initial < 0 && follow < 0))
        && !(initial >= 0 && follow >= 0)) {
      int delta = (BOUND * 2) - (Math.abs(initial) + Math.abs(follow));
      if (initial < 0) {
        return -delta;
      }
      return delta;
    }

    return follow - initial;
  }

  public static double xToLongitude(int x) {
    double scale = Math.PI / BOUND;
    double longitude = scale * x;

    longitude = Math.toDegrees(longitude);

    while (longitude > 180) {
      longitude -= 360;
    }
    while (longitude < -180) {
      longitude += 360;
    }
    return longitude;
  }

  public static double yToLatitude(int y) {
    // Inverse Mercator projection.
    double latitude = (Math.atan(Math.exp(y * (Math.PI / BOUND))) - Math.PI / 4) * 2;
    return Math.toDegrees(latitude);
  }

  public static int wrapDelta(int start, int end) {
    // Example: start BOUND - 10 and end -BOUND + 10 give -2 * BOUND + 20, which becomes 20.
    int delta = end - start;
    if (delta > BOUND) {
      return delta - 2 * BOUND;
    } else if (delta < -BOUND) {
      return delta + 2 * BOUND;
    }
    return delta;
  }
}
