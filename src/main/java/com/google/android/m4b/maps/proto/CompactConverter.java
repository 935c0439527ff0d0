/*
 * Converts an Integer taken from a repeated enum list into its TileRequest.ImageFormat constant,
 * and returns COMPACT_0 for any number that has no constant.
 */
package com.google.android.m4b.maps.proto;

import com.google.protobuf.Internal.ListAdapter.Converter;

final class CompactConverter implements Converter {
  @Override
  public final Object convert(Object number) {
    Object format = TileProtos.TileRequest.ImageFormat.forNumber(((Integer) number).intValue());
    if (format == null) {
      format = TileProtos.TileRequest.ImageFormat.COMPACT_0;
    }
    return format;
  }
}
