/*
 * Maps numbers to TileProtos.Status.StatusCode constants by delegating to its forNumber, as an
 * EnumLiteMap.
 */
package com.google.android.m4b.maps.proto;

import com.google.protobuf.Internal.EnumLite;
import com.google.protobuf.Internal.EnumLiteMap;

final class ScaleTypeConverter implements EnumLiteMap {
  ScaleTypeConverter() {
  }
  @Override
  public final EnumLite findValueByNumber(int number) {
    return TileProtos.Status.StatusCode.forNumber(number);
  }
}
