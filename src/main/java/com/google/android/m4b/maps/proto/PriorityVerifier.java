/*
 * Singleton EnumVerifier that accepts a number only when
 * TileProtos.TileRequest.RequestType.forNumber yields a constant, so its range is that of
 * RequestType.
 */
package com.google.android.m4b.maps.proto;

import com.google.protobuf.Internal.EnumVerifier;

final class PriorityVerifier implements EnumVerifier {
  static final EnumVerifier INSTANCE = new PriorityVerifier();

  private PriorityVerifier() {
  }

  @Override
  public final boolean isInRange(int number) {
    return TileProtos.TileRequest.RequestType.forNumber(number) != null;
  }
}
