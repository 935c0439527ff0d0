package com.google.android.m4b.maps.proto;

import com.google.android.m4b.maps.protobuf.EnumLite;
import com.google.android.m4b.maps.protobuf.EnumLiteMap;

final class StyleTypeConverter implements EnumLiteMap {
  @Override
  public final EnumLite findValueByNumber(int number) {
    return LayerSpec.Layer.MapType.forNumber(number);
  }
}
