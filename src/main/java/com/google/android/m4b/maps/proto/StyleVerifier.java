/*
 * Singleton EnumVerifier that reports a number in range only when
 * TileProtos.TileRequest.ImageFormat.forNumber returns a constant for it.
 */
package com.google.android.m4b.maps.proto;

import com.google.protobuf.Internal.EnumVerifier;

final class StyleVerifier implements EnumVerifier {
  static final EnumVerifier INSTANCE = new StyleVerifier();

  private StyleVerifier() {
  }

  @Override
  public final boolean isInRange(int number) {
    return TileProtos.TileRequest.ImageFormat.forNumber(number) != null;
  }
}
