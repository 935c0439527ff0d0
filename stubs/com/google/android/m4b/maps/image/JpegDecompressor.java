// Plain stand-in of an absent map SDK class: unpacks the server's compressed JPEG tiles; with no server format known, the data is given back as it is.
package com.google.android.m4b.maps.image;

public final class JpegDecompressor {
  private JpegDecompressor() {
  }

  public static byte[] decompress(byte[] data) {
    return data;
  }
}
