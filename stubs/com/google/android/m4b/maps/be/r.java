// Plain stand-in of an absent map SDK class: reads and writes a variable-length int, as geometry.VarIntCodec does.
package com.google.android.m4b.maps.be;

import com.google.android.m4b.maps.geometry.VarIntCodec;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class r {
  private r() {
  }

  public static int a(DataInput in) throws IOException {
    return VarIntCodec.readVarInt(in);
  }

  public static void a(DataOutput out, int value) throws IOException {
    VarIntCodec.writeVarInt(out, value);
  }
}
