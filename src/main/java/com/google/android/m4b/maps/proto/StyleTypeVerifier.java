/*
 * Enum verifier whose single shared INSTANCE treats a number as in range when
 * TileProtos.LayerSpec.MapType.forNumber returns a constant for it.
 */
package com.google.android.m4b.maps.proto;

import com.google.protobuf.Internal.EnumVerifier;

final class StyleTypeVerifier implements
    EnumVerifier {
  static final EnumVerifier INSTANCE;

  private StyleTypeVerifier() {
    super();
  }

  @Override
  public final boolean isInRange(int number) {
    return TileProtos.LayerSpec.MapType.forNumber(number) != null;
  }

  static {
    INSTANCE = new StyleTypeVerifier();
  }
}
