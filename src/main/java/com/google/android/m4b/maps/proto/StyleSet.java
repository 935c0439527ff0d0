/*
 * Protobuf-lite message holding an ordered list of LevelType entries and an optional RenderFlags
 * value. The builder fills it through addEntry overloads, which take a finished LevelType or its
 * builder, and through setFlags. Each builder mutation copies the instance on write and then calls
 * the private method of the same name. Entries grow by the same rule as other repeated fields
 * here: an immutable list is swapped for a mutable copy the first time something is added.
 */
package com.google.android.m4b.maps.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;
import com.google.protobuf.Internal.ProtobufList;

public final class StyleSet extends
    GeneratedMessageLite<StyleSet, StyleSet.Builder> implements StyleSetOrBuilder {
  private static final StyleSet DEFAULT_INSTANCE;
  private static volatile Parser<StyleSet> PARSER;
  private RenderFlags flags;
  private int bitField;
  private byte memoizedIsInitialized;
  private ProtobufList<LevelType> entries;

  private StyleSet() {
    super();
    this.memoizedIsInitialized = (byte) 2;
    this.entries = emptyProtobufList();
  }

  /**
   * This overload takes no null check because it calls build() on the builder at once, so a null
   * builder fails there with a NullPointerException.
   */
  private final void addEntry(LevelType.Builder builder) {
    if (!this.entries.isModifiable()) {
      ProtobufList<LevelType> current = this.entries;
      int size = current.size();
      // An empty list gets capacity 10 and n items get 2n; for example, 5 parsed entries are
      // copied into room for 10.
      this.entries = current.mutableCopyWithCapacity((size == 0) ? 10 : size << 1);
    }
    // The builder's state at this moment is built and stored, so later edits to that builder do
    // not reach this list.
    this.entries.add((LevelType) builder.build());
  }

  private final void addEntry(LevelType levelType) {
    if (levelType == null) {
      throw null;
    }
    if (!this.entries.isModifiable()) {
      ProtobufList<LevelType> current = this.entries;
      int size = current.size();
      this.entries = current.mutableCopyWithCapacity((size == 0) ? 10 : size << 1);
    }
    this.entries.add(levelType);
  }

  /**
   * A null value throws a NullPointerException, and presence bit 1 is set only after flags has
   * been assigned.
   */
  private final void setFlags(RenderFlags flags) {
    if (flags == null) {
      throw null;
    }
    this.flags = flags;
    this.bitField |= 1;
  }

  public static StyleSet.Builder newBuilder() {
    return (StyleSet.Builder) StyleSet.DEFAULT_INSTANCE.dynamicMethod(MethodToInvoke.NEW_BUILDER, null, null);
  }

  @Override
  protected final Object dynamicMethod(MethodToInvoke method, Object arg, Object unused) {
    // cases follow the ordinal order of MethodToInvoke
    switch (method.ordinal()) {
    case 0:
      return this.memoizedIsInitialized;
    case 1:
      this.memoizedIsInitialized = (byte) ((arg == null) ? 0 : 1);
      return null;
    case 2:
      // The schema names LevelType.class as the element type of the repeated entries field.
      Object[] objects = { "", "", LevelType.class, "" };
      return newMessageInfo(StyleSet.DEFAULT_INSTANCE, "", objects);
    case 3:
      return new StyleSet();
    case 4:
      return new Builder((byte) 0);
    case 5:
      return StyleSet.DEFAULT_INSTANCE;
    case 6:
      // Double-checked locking on the volatile PARSER field, so only one parser is created.
      if (StyleSet.PARSER == null) {
        
        synchronized (StyleSet.class) {
          if (StyleSet.PARSER == null) {
            StyleSet.PARSER = new DefaultInstanceBasedParser<StyleSet>(StyleSet.DEFAULT_INSTANCE);
          }
        }
      }
      return StyleSet.PARSER;
    default:
      throw new UnsupportedOperationException();
    }
  }

  @Override
  public final int getEntryCount() {
    return this.entries.size();
  }

  @Override
  public final LevelType getEntry(int index) {
    return this.entries.get(index);
  }

  @Override
  public final boolean hasFlags() {
    if ((this.bitField & 1) == 1) {
      return true;
    }
    return false;
  }

  @Override
  public final RenderFlags getFlags() {
    // Never returns null: unset flags yield RenderFlags' default instance, so use hasFlags to tell
    // presence apart.
    if (this.flags == null) {
      return RenderFlags.getDefaultInstance();
    }
    return this.flags;
  }

  static {
    DEFAULT_INSTANCE = new StyleSet();
    GeneratedMessageLite.registerDefaultInstance(StyleSet.class, StyleSet.DEFAULT_INSTANCE);
  }

  /**
   * Read methods go straight to the current instance, and writes call copyOnWrite first so that
   * messages already built are not changed.
   */
  public static final class Builder extends GeneratedMessageLite.Builder<StyleSet, StyleSet.Builder> implements StyleSetOrBuilder {
    private Builder() {
      super(StyleSet.DEFAULT_INSTANCE);
    }

    @Override
    public final int getEntryCount() {
      return this.instance.getEntryCount();
    }

    @Override
    public final LevelType getEntry(int index) {
      return this.instance.getEntry(index);
    }

    public final Builder addEntry(LevelType.Builder builder) {
      this.copyOnWrite();
      this.instance.addEntry(builder);
      return this;
    }

    public final Builder addEntry(LevelType levelType) {
      this.copyOnWrite();
      this.instance.addEntry(levelType);
      return this;
    }

    public final Builder setFlags(RenderFlags value) {
      this.copyOnWrite();
      this.instance.setFlags(value);
      return this;
    }

    @Override
    public final boolean hasFlags() {
      return this.instance.hasFlags();
    }

    @Override
    public final RenderFlags getFlags() {
      return this.instance.getFlags();
    }

    Builder(byte b) {
      this();
    }
  }
}
