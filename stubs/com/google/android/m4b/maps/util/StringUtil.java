// Plain stand-in of an absent map SDK class: string checks.
package com.google.android.m4b.maps.util;

public final class StringUtil {
  private StringUtil() {
  }

  public static boolean isNullOrEmpty(String string) {
    return string == null || string.isEmpty();
  }
}
