/*
 * Lite message holding a repeated list of LevelType items. Builders from newBuilder() append
 * through addItem, which calls copyOnWrite() and then grows the message's own list. Reads go
 * through getItem, getItemCount and getItemList on the current list. parser() returns the single
 * parser that dynamicMethod creates on first request.
 */
package com.google.android.m4b.maps.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;
import com.google.protobuf.Internal.ProtobufList;

import java.util.List;

public final class ItemList extends GeneratedMessageLite<ItemList, ItemList.Builder> implements
    ItemListOrBuilder {
  private static volatile Parser<ItemList> PARSER;

  private static final ItemList DEFAULT_INSTANCE;

  private byte memoizedIsInitialized = 2;

  /**
   * Starts as the shared empty ProtobufList; addItem swaps it for a modifiable copy before the
   * first write.
   */
  private ProtobufList<LevelType> items = emptyProtobufList();

  static {
    DEFAULT_INSTANCE = new ItemList();
    GeneratedMessageLite.registerDefaultInstance(ItemList.class, DEFAULT_INSTANCE);
  }

  private ItemList() {
    super();
  }

  private void addItem(LevelType value) {
    if (value == null) {
      // throw null raises a NullPointerException, so a null item is rejected before the list is
      // touched.
      throw null;
    }
    if (!this.items.isModifiable()) {
      ProtobufList<LevelType> tmp = this.items;
      int size = tmp.size();
      // Capacity is 10 for an empty list and otherwise double the size, so a list of 4 items is
      // copied into one with room for 8.
      this.items = tmp.mutableCopyWithCapacity(size == 0 ? 0xA : size << 1);
    }
    this.items.add(value);
  }

  public static Builder newBuilder() {
    return (Builder) (DEFAULT_INSTANCE.dynamicMethod(MethodToInvoke.NEW_BUILDER, null, null));
  }

  public static Parser<ItemList> parser() {
    return (Parser) (DEFAULT_INSTANCE.dynamicMethod(MethodToInvoke.GET_PARSER, null, null));
  }

  @Override
  public final LevelType getItem(int index) {
    return this.items.get(index);
  }

  @Override
  protected final Object dynamicMethod(MethodToInvoke method, Object arg, Object unused) {
    switch (method.ordinal()) {
    case 0:
      return Byte.valueOf(this.memoizedIsInitialized);
    case 1:
      this.memoizedIsInitialized = (byte) (arg == null ? 0 : 1);
      return null;
    case 2:
      Object[] objects = {
        "",
        LevelType.class,
      };
      return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "", objects);
    case 3:
      return new ItemList();
    case 4:
      return new Builder((byte) 0);
    case 5:
      return DEFAULT_INSTANCE;
    case 6:
      Parser parser = PARSER;
      if (parser == null) {
        synchronized (ItemList.class) {
          parser = PARSER;
          if (parser == null) {
            PARSER = parser = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
          }
        }
      }
      return parser;
    default:
      throw new UnsupportedOperationException();
    }
  }

  public final List<LevelType> getItemList() {
    // Returns the list object itself, the same one addItem writes to, not a copy.
    return this.items;
  }

  @Override
  public final int getItemCount() {
    return this.items.size();
  }

  public static final class Builder
      extends
      GeneratedMessageLite.Builder<ItemList, Builder>
      implements
      ItemListOrBuilder {
    private Builder() {
      super(ItemList.DEFAULT_INSTANCE);
    }

    Builder(byte b) {
      this();
    }

    @Override
    public final LevelType getItem(int index) {
      // Builder reads come from the instance it is currently editing, so they include items added
      // so far.
      return ((ItemList) instance).getItem(index);
    }
    public final Builder addItem(LevelType value) {
      copyOnWrite();
      ((ItemList) instance).addItem(value);
      return this;
    }
    @Override
    public final int getItemCount() {
      return ((ItemList) instance).getItemCount();
    }
  }
}
