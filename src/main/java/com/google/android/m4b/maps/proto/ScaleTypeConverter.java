package com.google.android.m4b.maps.proto;

import com.google.android.m4b.maps.protobuf.EnumLite;
import com.google.android.m4b.maps.protobuf.EnumLiteMap;

final class ScaleTypeConverter implements EnumLiteMap {
  ScaleTypeConverter() {
  }
  @Override
  public final EnumLite findValueByNumber(int number) {
    return TileProtos.Status.StatusCode.forNumber(number);
  }
}
