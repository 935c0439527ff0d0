// Plain stand-in of an absent map SDK class: the GL renderer overlays draw with; the renderer is not part of this build.
package com.google.android.m4b.maps.ax;

import javax.microedition.khronos.opengles.GL10;

public abstract class g_2 {
  /** The full-screen quad. */
  public final com.google.android.m4b.maps.ay.m g = new com.google.android.m4b.maps.ay.m(4);

  public abstract GL10 v();

  public abstract void n();

  public abstract void q();

  public abstract void x();

  public abstract void y();
}
