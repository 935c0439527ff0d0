package com.google.android.m4b.maps.proto;

import com.google.android.m4b.maps.protobuf.Converter;

final class CompactConverter implements Converter {
  @Override
  public final Object convert(Object number) {
    Object format = LayerSpec.Request.ImageFormat.forNumber(((Integer) number).intValue());
    if (format == null) {
      format = LayerSpec.Request.ImageFormat.COMPACT_0;
    }
    return format;
  }
}
