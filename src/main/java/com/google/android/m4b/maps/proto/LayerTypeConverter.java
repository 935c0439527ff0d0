package com.google.android.m4b.maps.proto;

import com.google.android.m4b.maps.protobuf.EnumLite;
import com.google.android.m4b.maps.protobuf.EnumLiteMap;

final class LayerTypeConverter implements EnumLiteMap {
  LayerTypeConverter() {
  }
  @Override
  public final EnumLite findValueByNumber(int number) {
    return MapSourceInfo.MapSource.forNumber(number);
  }
}
