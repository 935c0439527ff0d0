// Plain stand-in of an absent map SDK class: moves the GL matrix to a world point for the camera; nothing is drawn, so no GL call is made.
package com.google.android.m4b.maps.au;

import javax.microedition.khronos.opengles.GL10;

final class cf {
  private cf() {
  }

  static void a(GL10 gl, com.google.android.m4b.maps.aw.a_2 camera, com.google.android.m4b.maps.be.g_2 origin, float scale) {
  }

  static void b(GL10 gl, com.google.android.m4b.maps.aw.a_2 camera, com.google.android.m4b.maps.be.e_2 origin, int size) {
  }
}
