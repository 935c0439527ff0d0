// Plain stand-in of an absent map SDK class: a tile feature; the stand-in decodes no feature data, so each feature holds only its index.
package com.google.android.m4b.maps.an;

import java.io.DataInput;

public final class ap {
  private static final ap DEFAULT = new ap(-1);

  private final int index;

  private ap(int index) {
    this.index = index;
  }

  /** The default feature. */
  public static ap a() {
    return DEFAULT;
  }

  /** The feature at an index of a tile's feature list; nothing is read from the input. */
  public static ap a(int index, DataInput in, int version) {
    return new ap(index);
  }
}
