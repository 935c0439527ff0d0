/*
 * Maps numbers to TileProtos.TileRequest.RequestType constants by delegating to its forNumber, as
 * an EnumLiteMap.
 */
package com.google.android.m4b.maps.proto;

import com.google.protobuf.Internal.EnumLite;
import com.google.protobuf.Internal.EnumLiteMap;

final class ItemTypeConverter implements EnumLiteMap {
  ItemTypeConverter() {
  }
  @Override
  public final EnumLite findValueByNumber(int number) {
    return TileProtos.TileRequest.RequestType.forNumber(number);
  }
}
