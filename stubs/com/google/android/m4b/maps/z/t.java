// Plain stand-in of an absent map SDK class: whether a string is null or empty, as Guava's Strings tells.
package com.google.android.m4b.maps.z;

import com.google.common.base.Strings;

public final class t {
  private t() {
  }

  public static boolean a(String s) {
    return Strings.isNullOrEmpty(s);
  }
}
