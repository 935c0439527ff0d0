/*
 * Maps numbers to MapSourceInfo.MapSource constants by delegating to its forNumber, as an
 * EnumLiteMap.
 */
package com.google.android.m4b.maps.proto;

import com.google.protobuf.Internal.EnumLite;
import com.google.protobuf.Internal.EnumLiteMap;

final class LayerTypeConverter implements EnumLiteMap {
  LayerTypeConverter() {
  }
  @Override
  public final EnumLite findValueByNumber(int number) {
    return MapSourceInfo.MapSource.forNumber(number);
  }
}
