// Plain stand-in of an absent map SDK class: an index buffer; nothing is bound or drawn.
package com.google.android.m4b.maps.ay;

public final class d_2 {
  public d_2(int capacity) {
  }

  /** Draws in a GL mode. */
  public void a(com.google.android.m4b.maps.ax.g_2 renderer, int mode) {
  }

  /** Releases the buffer. */
  public void c(com.google.android.m4b.maps.ax.g_2 renderer) {
  }
}
