// Plain stand-in of an absent map SDK class: argument checks, as util.Preconditions makes them.
package com.google.android.m4b.maps.z;

import com.google.android.m4b.maps.util.Preconditions;

public final class q {
  private q() {
  }

  public static <T> T b(T reference, Object errorMessage) {
    return Preconditions.checkNotNull(reference, errorMessage);
  }

  public static void d(boolean expression, Object errorMessage) {
    Preconditions.checkArgument(expression, errorMessage);
  }
}
