/*
 * Singleton EnumVerifier that reports a number in range only when
 * TileProtos.TileRequest.ScreenSize.forNumber returns a constant for it.
 */
package com.google.android.m4b.maps.proto;

import com.google.protobuf.Internal.EnumVerifier;

final class KindVerifier implements EnumVerifier {
  static final EnumVerifier INSTANCE = new KindVerifier();

  private KindVerifier() {
  }

  @Override
  public final boolean isInRange(int number) {
    return TileProtos.TileRequest.ScreenSize.forNumber(number) != null;
  }
}
