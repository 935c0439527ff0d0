/*
 * Protobuf-lite message holding a repeated list of Entry messages, read through getItemCount and
 * getItem. The protobuf runtime drives the class through dynamicMethod, which hands out new
 * instances, builders, the shared default instance, a lazily created parser and the schema used
 * for parsing. The static block registers the default instance so the runtime can look it up by
 * class. The Builder declares no setters of its own, so a list is filled only by parsing or
 * merging.
 */
package com.google.android.m4b.maps.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.Internal.ProtobufList;

public final class EntryList extends
    GeneratedMessageLite<EntryList, EntryList.Builder> implements MessageLiteOrBuilder {
  private static final EntryList DEFAULT_INSTANCE;
  private static volatile Parser<EntryList> PARSER;
  private int bitField;
  private boolean complete;
  private byte memoizedIsInitialized;
  private ProtobufList<Entry> items;
  
  private EntryList() {
    super();
    // Starts at 2, a value case 1 never stores, so the initialization check is marked as not yet
    // cached.
    this.memoizedIsInitialized = (byte)2;
    // Begins as the shared immutable empty list, so an unparsed message reports a count of 0.
    this.items = emptyProtobufList();
  }

  public static EntryList getDefaultInstance() {
    return EntryList.DEFAULT_INSTANCE;
  }

  public final int getItemCount() {
    return this.items.size();
  }

  public final Entry getItem(int index) {
    // There is no bounds check here, so an index outside 0 to getItemCount() - 1 fails in the
    // list's own get.
    return this.items.get(index);
  }

  @Override
  protected final Object dynamicMethod(MethodToInvoke method, Object arg, Object unused) {
    // cases follow the ordinal order of MethodToInvoke
    switch (method.ordinal()) {
    // Case 1 caches the runtime's initialization result: a null argument stores 0 and any other
    // argument stores 1, and case 0 reads the cached byte back.
    case 0:
      return this.memoizedIsInitialized;
    case 1:
      this.memoizedIsInitialized = (byte) ((arg == null) ? 0 : 1);
      return null;
    case 2:
      // Schema entries for the runtime; the Entry.class element gives the message type of the
      // repeated items field.
      Object[] objects = { "", "", Entry.class, "" };
      return newMessageInfo(EntryList.DEFAULT_INSTANCE, "", objects);
    case 3:
      return new EntryList();
    case 4:
      return new Builder((byte) 0);
    case 5:
      return EntryList.DEFAULT_INSTANCE;
    case 6:
      // Double-checked locking on the volatile field, so concurrent callers share a single parser
      // built from the default instance.
      if (EntryList.PARSER == null) {
        
        synchronized (EntryList.class) {
          if (EntryList.PARSER == null) {
            EntryList.PARSER = new DefaultInstanceBasedParser<EntryList>(EntryList.DEFAULT_INSTANCE);
          }
        }
      }
      return EntryList.PARSER;
    default:
      throw new UnsupportedOperationException();
    }
  }

  static {
    DEFAULT_INSTANCE = new EntryList();
    GeneratedMessageLite.registerDefaultInstance(EntryList.class, EntryList.DEFAULT_INSTANCE);
  }

  public static final class Builder extends GeneratedMessageLite.Builder<EntryList, EntryList.Builder> implements MessageLiteOrBuilder {
    private Builder() {
      super(EntryList.DEFAULT_INSTANCE);
    }

    Builder(byte b) {
      this();
    }
  }
}
