// Plain stand-in of an absent map SDK class: a colour buffer; nothing is bound.
package com.google.android.m4b.maps.ay;

public final class a_2 {
  public a_2(int capacity) {
  }

  /** Adds a colour for count vertices. */
  public void a(int color, int count) {
  }

  /** Binds the buffer. */
  public void c(com.google.android.m4b.maps.ax.g_2 renderer) {
  }
}
