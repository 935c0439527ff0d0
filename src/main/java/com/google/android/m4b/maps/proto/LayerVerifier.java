/*
 * Singleton EnumVerifier that reports a number in range only when
 * MapSourceInfo.MapSource.forNumber returns a constant for it.
 */
package com.google.android.m4b.maps.proto;

import com.google.protobuf.Internal.EnumVerifier;

final class LayerVerifier implements EnumVerifier {
  static final EnumVerifier INSTANCE = new LayerVerifier();

  private LayerVerifier() {
  }

  @Override
  public final boolean isInRange(int number) {
    return MapSourceInfo.MapSource.forNumber(number) != null;
  }
}
