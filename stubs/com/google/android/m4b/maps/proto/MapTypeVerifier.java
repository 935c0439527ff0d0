// Plain stand-in of an absent map SDK class: the range check of MapOptions.MapType numbers.
package com.google.android.m4b.maps.proto;

import com.google.protobuf.Internal.EnumVerifier;

final class MapTypeVerifier implements EnumVerifier {
  static final EnumVerifier INSTANCE = new MapTypeVerifier();

  @Override
  public boolean isInRange(int number) {
    return MapOptions.MapType.forNumber(number) != null;
  }
}
