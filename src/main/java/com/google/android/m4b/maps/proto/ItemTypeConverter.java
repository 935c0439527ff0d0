package com.google.android.m4b.maps.proto;

import com.google.android.m4b.maps.protobuf.EnumLite;
import com.google.android.m4b.maps.protobuf.EnumLiteMap;

final class ItemTypeConverter implements EnumLiteMap {
  ItemTypeConverter() {
  }
  @Override
  public final EnumLite findValueByNumber(int number) {
    return TileProtos.TileRequest.RequestType.forNumber(number);
  }
}
