// Plain stand-in of an absent map SDK class: loads a bitmap into the bound GL texture, as android.opengl.GLUtils does.
package com.google.android.m4b.maps.z;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

public final class GlTextureUtils {
  private GlTextureUtils() {
  }

  public static void texImage2D(int target, int level, Bitmap bitmap, int border) {
    GLUtils.texImage2D(target, level, bitmap, border);
  }
}
