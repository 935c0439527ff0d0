/*
 * Maps numbers to RenderRequest.OutputType constants by delegating to its forNumber, as an
 * EnumLiteMap.
 */
package com.google.android.m4b.maps.proto;

import com.google.protobuf.Internal.EnumLite;
import com.google.protobuf.Internal.EnumLiteMap;

final class ModeTypeConverter implements EnumLiteMap {
  ModeTypeConverter() {
  }
  @Override
  public final EnumLite findValueByNumber(int number) {
    return RenderRequest.OutputType.forNumber(number);
  }
}
