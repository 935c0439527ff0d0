package com.google.android.m4b.maps.proto;

import com.google.android.m4b.maps.protobuf.EnumLite;
import com.google.android.m4b.maps.protobuf.EnumLiteMap;

final class ModeTypeConverter implements EnumLiteMap {
  ModeTypeConverter() {
  }
  @Override
  public final EnumLite findValueByNumber(int number) {
    return RenderRequest.OutputType.forNumber(number);
  }
}
