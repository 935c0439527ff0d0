// Plain stand-in of an absent map SDK class: a vertex buffer; it counts the vertices added and binds nothing.
package com.google.android.m4b.maps.ay;

public final class m {
  private int count;

  public m(int capacity) {
  }

  /** The vertices added. */
  public int a() {
    return count;
  }

  /** Empties the buffer. */
  public void a(com.google.android.m4b.maps.ax.g_2 renderer) {
    count = 0;
  }

  public void a(com.google.android.m4b.maps.be.g_2 vertex, int scale) {
    count++;
  }

  /** Releases the buffer. */
  public void c(com.google.android.m4b.maps.ax.g_2 renderer) {
  }

  /** Binds the buffer. */
  public void d(com.google.android.m4b.maps.ax.g_2 renderer) {
  }
}
