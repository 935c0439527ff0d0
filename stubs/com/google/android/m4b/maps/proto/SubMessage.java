// Plain stand-in of an absent map SDK class: a protobuf message that the proto files only name and take the default instance of.
package com.google.android.m4b.maps.proto;

public final class SubMessage {
  private static final SubMessage DEFAULT_INSTANCE = new SubMessage();

  public static SubMessage getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }
}
