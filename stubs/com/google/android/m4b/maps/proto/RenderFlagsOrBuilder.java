// Plain stand-in of an absent map SDK class: what RenderFlags and its builder read.
package com.google.android.m4b.maps.proto;

import com.google.protobuf.MessageLiteOrBuilder;

public interface RenderFlagsOrBuilder extends MessageLiteOrBuilder {
  boolean hasEnabled();

  boolean getEnabled();

  boolean hasTraffic();

  boolean getTraffic();

  boolean hasLabels();

  boolean getLabels();

  boolean hasStyle();

  LabelInfo getStyle();
}
