package com.google.android.m4b.maps.stroke;

import javax.microedition.khronos.opengles.GL10;

/**
 * A set of conversion routines useful to code that uses colors.
 */
public final class ColorUtil {
  /**
   * Packs color component data into a single int color value.
   *
   * <p>The returned color is of the format 0xAARRGGBB.
   *
   * @param a the desired alpha value on [0, 1]
   * @param r the desired red value on [0, 1]
   * @param g the desired green value on [0, 1]
   * @param b the desired blue value on [0, 1]
   * @return packed color component data of the format 0xAARRGGBB.
   */
  public static int packColor(float a, float r, float g, float b) {
    // Adding 0.5 rounds to the nearest step, and the clamp absorbs out-of-range inputs. Example:
    // 0.5 gives 128.
    final int ir = clampChannel((int) ((r * 255) + 0.5f), 0, 255);
    final int ig = clampChannel((int) ((g * 255) + 0.5f), 0, 255);
    final int ib = clampChannel((int) ((b * 255) + 0.5f), 0, 255);
    final int ia = clampChannel((int) ((a * 255) + 0.5f), 0, 255);
    return (ia << 24) | (ir << 16) | (ig << 8) | (ib << 0);
  }

  /**
   * Converts the given ARGB color to a grayscale luminance value, weighting red, green and
   * blue by 3, 10 and 1 out of 14. Alpha is ignored.
   *
   * @param argbColor the color to convert.
   * @return the luminance of the color on the range [0, 255].
   */
  public static int luminance(int argbColor) {
    int r = 0xFF & (argbColor >> 16);
    int g = 0xFF & (argbColor >> 8);
    final int b = 0xFF & argbColor;

    r = 3 * r;
    g = 10 * g;

    // The weights total 14, so the result stays within [0, 255]. Example: white gives (765 + 2550
    // + 255) / 14 = 255.
    return (r + g + b) / 14;
  }

  /**
   * Return the value clamped to the range [min, max].
   */
  private static int clampChannel(int value, int min, int max) {
    if (value < min) {
      return min;
    } else if (value > max) {
      return max;
    } else {
      return value;
    }
  }

  /**
   * Sets the current GL color from an ARGB value, expanding each 8-bit channel to a 16.16
   * fixed-point value.
   */
  public static void setGlColor(GL10 gl, int argb) {
    // Each 8-bit channel c becomes c | (c << 8), which is c * 257. So 0xFF becomes 0xFFFF, just
    // under 1.0 in 16.16. The masks also strip the sign bits that shifting a negative argb brings
    // in.
    gl.glColor4x(
        (0xFF & (argb >> 16)) | (0xFF00 & (argb >> 8)) /* red */,
        (0xFF & (argb >> 8)) | (0xFF00 & argb) /* green */,
        (0xFF & argb) | (0xFF00 & (argb << 8)) /* blue */,
        (0xFF00 & (argb >> 16)) | (0xFF & (argb >> 24)) /* alpha */);
  }
}
