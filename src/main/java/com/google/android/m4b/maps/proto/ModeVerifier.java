/*
 * Singleton EnumVerifier that reports a number in range only when
 * RenderRequest.OutputType.forNumber returns a constant for it.
 */
package com.google.android.m4b.maps.proto;

import com.google.protobuf.Internal.EnumVerifier;

final class ModeVerifier implements EnumVerifier {
  static final EnumVerifier INSTANCE = new ModeVerifier();

  private ModeVerifier() {
  }

  @Override
  public final boolean isInRange(int number) {
    return RenderRequest.OutputType.forNumber(number) != null;
  }
}
