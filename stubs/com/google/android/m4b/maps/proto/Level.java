// Plain stand-in of an absent map SDK class: the message whose Code enum LevelTypeConverter and LevelTypeVerifier read.
package com.google.android.m4b.maps.proto;

import com.google.protobuf.Internal.EnumLite;

public final class Level {
  public enum Code implements EnumLite {
    ;

    private final int number;

    Code(int number) {
      this.number = number;
    }

    @Override
    public int getNumber() {
      return number;
    }

    public static Code forNumber(int number) {
      for (Code code : values()) {
        if (code.number == number) {
          return code;
        }
      }
      return null;
    }
  }
}
