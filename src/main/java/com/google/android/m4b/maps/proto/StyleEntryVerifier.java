/*
 * Enum verifier whose single shared INSTANCE accepts a number only when
 * TileProtos.LayerSpec.TileSize.forNumber maps it to a constant.
 */
package com.google.android.m4b.maps.proto;

import com.google.protobuf.Internal.EnumVerifier;

final class StyleEntryVerifier implements
    EnumVerifier {
  static final EnumVerifier INSTANCE;

  private StyleEntryVerifier() {
    super();
  }

  @Override
  public final boolean isInRange(int number) {
    return TileProtos.LayerSpec.TileSize.forNumber(number) != null;
  }

  static {
    INSTANCE = new StyleEntryVerifier();
  }
}
