// Plain stand-in of an absent map SDK class: a protobuf message that StyleSet and ItemList hold in lists.
package com.google.android.m4b.maps.proto;

public final class LevelType {
  public static final class Builder {
    public LevelType build() {
      return new LevelType();
    }
  }
}
