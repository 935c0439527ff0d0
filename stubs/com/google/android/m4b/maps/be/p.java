// Plain stand-in of an absent map SDK class: a world point with a level: the level, x and y.
package com.google.android.m4b.maps.be;

public final class p {
  public final int a;
  public final int b;
  public final int c;

  public p(int level, int x, int y) {
    this.a = level;
    this.b = x;
    this.c = y;
  }
}
