/*
 * Converts an Integer taken from a repeated enum list into its TileRequest.TileOption constant,
 * and returns INCLUDE_COPYRIGHTS for any number that has no constant.
 */
package com.google.android.m4b.maps.proto;

import com.google.protobuf.Internal.ListAdapter.Converter;

final class CopyrightConverter implements Converter {
  @Override
  public final Object convert(Object number) {
    Object option = TileProtos.TileRequest.TileOption.forNumber(((Integer) number).intValue());
    if (option == null) {
      option = TileProtos.TileRequest.TileOption.INCLUDE_COPYRIGHTS;
    }
    return option;
  }
}
