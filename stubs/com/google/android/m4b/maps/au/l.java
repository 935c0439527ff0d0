// Plain stand-in of an absent map SDK class: one drawing pass: its mode and number.
package com.google.android.m4b.maps.au;

public final class l {
  private final k mode;
  private final int number;

  public l(k mode, int number) {
    this.mode = mode;
    this.number = number;
  }

  public k a() {
    return mode;
  }

  public int b() {
    return number;
  }
}
