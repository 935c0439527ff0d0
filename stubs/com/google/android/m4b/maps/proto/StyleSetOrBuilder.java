// Plain stand-in of an absent map SDK class: what StyleSet and its builder read.
package com.google.android.m4b.maps.proto;

import com.google.protobuf.MessageLiteOrBuilder;

public interface StyleSetOrBuilder extends MessageLiteOrBuilder {
  int getEntryCount();

  LevelType getEntry(int index);

  boolean hasFlags();

  RenderFlags getFlags();
}
