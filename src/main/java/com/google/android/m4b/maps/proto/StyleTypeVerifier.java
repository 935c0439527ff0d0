package com.google.android.m4b.maps.proto;

import com.google.android.m4b.maps.protobuf.EnumVerifier;

final class StyleTypeVerifier implements
    EnumVerifier {
  static final EnumVerifier INSTANCE;

  private StyleTypeVerifier() {
    super();
  }

  @Override
  public final boolean isInRange(int number) {
    return LayerSpec.Layer.MapType.forNumber(number) != null;
  }

  static {
    INSTANCE = new StyleTypeVerifier();
  }
}
