// Plain stand-in of an absent map SDK class: whether two values are equal, either or both null, as Guava's Objects.equal tells.
package com.google.android.m4b.maps.z;

import com.google.common.base.Objects;

public final class p {
  private p() {
  }

  public static boolean a(Object first, Object second) {
    return Objects.equal(first, second);
  }
}
