package com.google.android.m4b.maps.proto;

import com.google.android.m4b.maps.protobuf.EnumLite;
import com.google.android.m4b.maps.protobuf.EnumLiteMap;

final class FormatTypeConverter implements EnumLiteMap {
  FormatTypeConverter() {
  }
  @Override
  public final EnumLite findValueByNumber(int number) {
    return TileProtos.TileRequest.TileOption.forNumber(number);
  }
}
