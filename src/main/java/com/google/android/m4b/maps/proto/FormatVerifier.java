/*
 * Singleton EnumVerifier that accepts a number exactly when
 * TileProtos.TileRequest.TileOption.forNumber returns a non-null constant for it.
 */
package com.google.android.m4b.maps.proto;

import com.google.protobuf.Internal.EnumVerifier;

final class FormatVerifier implements EnumVerifier {
  static final EnumVerifier INSTANCE = new FormatVerifier();

  private FormatVerifier() {
  }

  @Override
  public final boolean isInRange(int number) {
    return TileProtos.TileRequest.TileOption.forNumber(number) != null;
  }
}
