/*
 * Maps numbers to TileProtos.TileRequest.ImageFormat constants by delegating to its forNumber, as
 * an EnumLiteMap.
 */
package com.google.android.m4b.maps.proto;

import com.google.protobuf.Internal.EnumLite;
import com.google.protobuf.Internal.EnumLiteMap;

final class StyleTypeConverter2 implements EnumLiteMap {
  StyleTypeConverter2() {
  }
  @Override
  public final EnumLite findValueByNumber(int number) {
    return TileProtos.TileRequest.ImageFormat.forNumber(number);
  }
}
