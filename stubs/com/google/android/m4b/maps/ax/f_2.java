// Plain stand-in of an absent map SDK class: sets the GL colour from an ARGB int.
package com.google.android.m4b.maps.ax;

import android.graphics.Color;

import javax.microedition.khronos.opengles.GL10;

public final class f_2 {
  private f_2() {
  }

  public static void a(GL10 gl, int color) {
    gl.glColor4f(Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f, Color.alpha(color) / 255f);
  }
}
