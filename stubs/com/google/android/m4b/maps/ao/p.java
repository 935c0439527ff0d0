// Plain stand-in of an absent map SDK class: tile constants; g stands for no tile.
package com.google.android.m4b.maps.ao;

import com.google.android.m4b.maps.an.ax;

public final class p {
  public static final ax g = null;

  private p() {
  }
}
