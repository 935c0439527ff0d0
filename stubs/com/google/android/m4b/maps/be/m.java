// Plain stand-in of an absent map SDK class: a world rectangle from its least to its greatest corner.
package com.google.android.m4b.maps.be;

public final class m {
  private final e_2 min;
  private final e_2 max;

  public m(e_2 min, e_2 max) {
    this.min = min;
    this.max = max;
  }
}
