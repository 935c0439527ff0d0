/*
 * Maps numbers to TileProtos.TileRequest.ScreenSize constants by delegating to its forNumber, as
 * an EnumLiteMap.
 */
package com.google.android.m4b.maps.proto;

import com.google.protobuf.Internal.EnumLite;
import com.google.protobuf.Internal.EnumLiteMap;

final class KindTypeConverter implements EnumLiteMap {
  KindTypeConverter() {
  }
  @Override
  public final EnumLite findValueByNumber(int number) {
    return TileProtos.TileRequest.ScreenSize.forNumber(number);
  }
}
