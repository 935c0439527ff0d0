// Plain stand-in of an absent map SDK class: the sky's colour channels (16 bits each) for a mode; with no styles known, each is 0.
package com.google.android.m4b.maps.au;

final class bs {
  private bs() {
  }

  static int[] a(k mode) {
    return new int[3];
  }
}
