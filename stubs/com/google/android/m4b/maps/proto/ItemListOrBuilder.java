// Plain stand-in of an absent map SDK class: what ItemList and its builder read.
package com.google.android.m4b.maps.proto;

import com.google.protobuf.MessageLiteOrBuilder;

public interface ItemListOrBuilder extends MessageLiteOrBuilder {
  LevelType getItem(int index);

  int getItemCount();
}
