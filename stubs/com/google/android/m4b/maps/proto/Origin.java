// Plain stand-in of an absent map SDK class: a protobuf message that the proto files only name and take the default instance of.
package com.google.android.m4b.maps.proto;

public final class Origin {
  private static final Origin DEFAULT_INSTANCE = new Origin();

  public static Origin getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }
}
