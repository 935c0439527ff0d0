// Plain stand-in of an absent map SDK class: a tile's metadata; the stand-in decodes none, so all metadata is empty.
package com.google.android.m4b.maps.an;

import java.io.DataInput;

public final class ao {
  private static final ao EMPTY = new ao();

  private ao() {
  }

  public static ao a() {
    return EMPTY;
  }

  /** Nothing is read from the input. */
  public static ao a(DataInput in) {
    return EMPTY;
  }
}
