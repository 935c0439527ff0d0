// Plain stand-in of an absent map SDK class: an overlay the map renderer draws; the renderer is not part of this build.
package com.google.android.m4b.maps.au;

public abstract class x {
  /** Gets ready to draw with the camera; true when the overlay may be drawn. */
  public boolean a(com.google.android.m4b.maps.aw.a_2 camera, com.google.android.m4b.maps.ax.g_2 renderer) {
    return true;
  }

  /** Draws the overlay in a pass. */
  public abstract void a(com.google.android.m4b.maps.ax.g_2 renderer, com.google.android.m4b.maps.aw.a_2 camera, l pass);

  /** Releases the overlay's GL buffers. */
  public void b(com.google.android.m4b.maps.ax.g_2 renderer) {
  }

  /** Called when the GL context is lost. */
  public void a(com.google.android.m4b.maps.ax.g_2 renderer) {
  }

  /** Sets the listener told when the overlay changed. */
  public void a(com.google.android.m4b.maps.ax.g_2 renderer, bw listener) {
  }

  /** Whether nothing is pending. */
  public boolean j_() {
    return true;
  }

  /** The layer the overlay is drawn in. */
  public abstract y d();
}
