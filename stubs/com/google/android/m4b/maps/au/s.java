// Plain stand-in of an absent map SDK class: a ring's stroke overlay; it keeps its settings and draws nothing.
package com.google.android.m4b.maps.au;

import com.google.android.m4b.maps.model.PatternItem;

final class s extends x {
  private final com.google.android.m4b.maps.be.i ring;
  private float width;
  private int color;
  private int option;
  private PatternItem[] pattern;

  s(com.google.android.m4b.maps.be.i ring, float width, int color, int unused1, int unused2, int style,
      PatternItem[] pattern, boolean closed) {
    this.ring = ring;
    this.width = width;
    this.color = color;
    this.pattern = pattern;
  }

  void a(PatternItem[] pattern) {
    this.pattern = pattern;
  }

  void a(float width) {
    this.width = width;
  }

  void b(int color) {
    this.color = color;
  }

  void e(int option) {
    this.option = option;
  }

  @Override
  public void a(com.google.android.m4b.maps.ax.g_2 renderer, com.google.android.m4b.maps.aw.a_2 camera, l pass) {
  }

  @Override
  public y d() {
    return y.UNUSED;
  }
}
