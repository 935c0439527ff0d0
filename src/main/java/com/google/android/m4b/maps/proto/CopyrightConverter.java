package com.google.android.m4b.maps.proto;

import com.google.android.m4b.maps.protobuf.Converter;

final class CopyrightConverter implements Converter {
  @Override
  public final Object convert(Object number) {
    Object option = LayerSpec.Request.TileOption.forNumber(((Integer) number).intValue());
    if (option == null) {
      option = LayerSpec.Request.TileOption.INCLUDE_COPYRIGHTS;
    }
    return option;
  }
}
