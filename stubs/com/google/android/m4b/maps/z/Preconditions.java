// Plain stand-in of an absent map SDK class: argument and state checks, as util.Preconditions makes them; a float checked alone must be a number.
package com.google.android.m4b.maps.z;

public final class Preconditions {
  private Preconditions() {
  }

  public static <T> T checkNotNull(T reference, Object errorMessage) {
    return com.google.android.m4b.maps.util.Preconditions.checkNotNull(reference, errorMessage);
  }

  public static void checkArgument(boolean expression, String messageTemplate, Object... messageArgs) {
    com.google.android.m4b.maps.util.Preconditions.checkArgument(expression, messageTemplate, messageArgs);
  }

  public static void checkArgument(float value, Object errorMessage) {
    com.google.android.m4b.maps.util.Preconditions.checkNotNaN(value, errorMessage);
  }

  public static void checkState(boolean expression, String messageTemplate, Object... messageArgs) {
    if (!expression) {
      throw new IllegalStateException(String.format(messageTemplate, messageArgs));
    }
  }
}
