package com.google.android.m4b.maps.proto;

import com.google.android.m4b.maps.protobuf.EnumVerifier;

final class StyleEntryVerifier implements
    EnumVerifier {
  static final EnumVerifier INSTANCE;

  private StyleEntryVerifier() {
    super();
  }

  @Override
  public final boolean isInRange(int number) {
    return LayerSpec.Layer.TileSize.forNumber(number) != null;
  }

  static {
    INSTANCE = new StyleEntryVerifier();
  }
}
