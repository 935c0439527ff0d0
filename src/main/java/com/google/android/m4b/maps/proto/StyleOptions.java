/*
 * Protobuf-lite message holding a style type number and a repeated list of nested StyleEntry key
 * and value pairs. Callers fill it through newBuilder, setStyleType and addEntry; each builder
 * call copies the instance on write and then runs the private mutator of the same name. The
 * StyleType enum maps wire numbers to constants, and its verifier goes into the schema so parsing
 * can check the type field. StyleEntry follows the same builder pattern, with two string fields
 * that each have a presence bit.
 */
package com.google.android.m4b.maps.proto;

import com.google.protobuf.Internal.EnumLite;
import com.google.protobuf.Internal.EnumLiteMap;
import com.google.protobuf.Internal.EnumVerifier;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.Internal.ProtobufList;

public final class StyleOptions extends
    GeneratedMessageLite<StyleOptions, StyleOptions.Builder> implements MessageLiteOrBuilder {
  private static final StyleOptions DEFAULT_INSTANCE;
  private static volatile Parser<StyleOptions> PARSER;
  private int bitField;
  private byte memoizedIsInitialized;
  private int styleType;
  private ProtobufList<StyleOptions.StyleEntry> entries;
  
  private StyleOptions() {
    super();
    // 2 is a value case 1 never stores, so it marks the initialization check as not yet cached.
    this.memoizedIsInitialized = (byte)2;
    // Stored as a number, not an enum; 37 is the number of STYLER_API, so an unset type reads as
    // STYLER_API.
    this.styleType = 37;
    this.entries = emptyProtobufList();
  }

  /**
   * A null type throws a NullPointerException through throw null before bitField or the stored
   * number changes.
   */
  private final void setStyleType(StyleType styleType) {
    if (styleType == null) {
      throw null;
    }
    this.bitField |= 1;
    this.styleType = styleType.getNumber();
  }

  /**
   * The list is copied only while it is immutable, as the shared empty default or a list from
   * parsing is; once it is a mutable copy, later adds go straight in.
   */
  private final void addEntry(StyleOptions.StyleEntry value) {
    if (value == null) {
      throw null;
    }
    if (!this.entries.isModifiable()) {
      ProtobufList<StyleOptions.StyleEntry> current = this.entries;
      int size = current.size();
      // Growth rule: an empty list gets capacity 10 and a list of n items gets 2n, so an immutable
      // list of 3 is copied with room for 6.
      this.entries = current.mutableCopyWithCapacity((size == 0) ? 10 : (size << 1));
    }
    this.entries.add(value);
  }
  
  public static StyleOptions.Builder newBuilder() {
    // Dispatches NEW_BUILDER (ordinal 4) on the default instance, which constructs a fresh
    // Builder.
    return (StyleOptions.Builder) StyleOptions.DEFAULT_INSTANCE.dynamicMethod(MethodToInvoke.NEW_BUILDER, (Object) null, null);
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
      // The schema pairs the style type field with StyleType's verifier and names StyleEntry.class
      // as the element type of the repeated entries field.
      Object[] objects = { "", "", StyleType.internalGetVerifier(), "", StyleOptions.StyleEntry.class };
      return newMessageInfo(StyleOptions.DEFAULT_INSTANCE, "", objects);
    case 3:
      return new StyleOptions();
    case 4:
      return new Builder((byte) 0);
    case 5:
      return StyleOptions.DEFAULT_INSTANCE;
    case 6:
      // Double-checked locking on the volatile PARSER field, so a single parser is shared among
      // all threads.
      if (PARSER == null) {
        
        synchronized (StyleOptions.class) {
          if (PARSER == null) {
            PARSER = new DefaultInstanceBasedParser<StyleOptions>(StyleOptions.DEFAULT_INSTANCE);
          }
        }
      }
      return PARSER;
    default:
      throw new UnsupportedOperationException();
    }
  }

  static {
    DEFAULT_INSTANCE = new StyleOptions();
    GeneratedMessageLite.registerDefaultInstance(StyleOptions.class, StyleOptions.DEFAULT_INSTANCE);
  }

  public static final class Builder extends GeneratedMessageLite.Builder<StyleOptions, StyleOptions.Builder> implements MessageLiteOrBuilder {
    private Builder() {
      super(StyleOptions.DEFAULT_INSTANCE);
    }

    /**
     * copyOnWrite runs before the add, so the entry never lands in a message the builder has
     * already handed out.
     */
    public final Builder addEntry(StyleOptions.StyleEntry value) {
      this.copyOnWrite();
      this.instance.addEntry(value);
      return this;
    }

    public final Builder setStyleType(StyleType value) {
      this.copyOnWrite();
      this.instance.setStyleType(value);
      return this;
    }

    Builder(byte b) {
      this();
    }
  }

  /**
   * The wire numbers are not in declaration order (37, 26, 68, 4, 5), so conversions have to go
   * through forNumber and getNumber, never ordinal().
   */
  public enum StyleType implements EnumLite {
    STYLER_API(37), 
    STYLER_CUSTOM_MAP_API(26), 
    STYLER_LEGEND(68), 
    STYLER_SATELLITE(4), 
    STYLER_TERRAIN(5);

    private static final EnumLiteMap<StyleType> internalValueMap;
    private final int value;
    static {
      internalValueMap = (EnumLiteMap)new ViewTypeConverter();
    }

    public static EnumVerifier internalGetVerifier() {
      return ViewTypeVerifier.INSTANCE;
    }

    @Override
    public final int getNumber() {
      return value;
    }

    /**
     * Only the five listed numbers map to constants; any other number, 0 included, returns null.
     */
    public static StyleType forNumber(int value) {
      switch (value) {
        case 4:
          return STYLER_SATELLITE;
        case 5:
          return STYLER_TERRAIN;
        case 26:
          return STYLER_CUSTOM_MAP_API;
        case 37:
          return STYLER_API;
        case 68:
          return STYLER_LEGEND;
        default:
          return null;
      }
    }

    private StyleType(int value) {
      this.value = value;
    }
  }

  /**
   * Nested message with key and value strings, each of which has its own presence bit: 1 for key
   * and 2 for value.
   */
  public static final class StyleEntry extends
      GeneratedMessageLite<StyleOptions.StyleEntry, StyleOptions.StyleEntry.Builder> implements MessageLiteOrBuilder {
    private static final StyleEntry DEFAULT_INSTANCE;
    private static volatile Parser<StyleOptions.StyleEntry> PARSER;
    private int bitField;
    private byte memoizedIsInitialized;
    private String key;
    private String value;
    
    private StyleEntry() {
      super();
      this.memoizedIsInitialized = (byte)2;
      // Both strings start empty, so reading an unset field gives an empty string instead of null.
      this.key = "";
      this.value = "";
    }

    /**
     * A null key throws a NullPointerException, and the presence bit is set only after that check
     * passes.
     */
    private final void setKey(String key) {
      if (key == null) {
        throw null;
      }
      this.bitField |= 1;
      this.key = key;
    }

    /**
     * Uses the same pattern as setKey with presence bit 2, so setting an empty value still counts
     * as present.
     */
    private final void setValue(String value) {
      if (value == null) {
        throw null;
      }
      this.bitField |= 2;
      this.value = value;
    }

    
    public static StyleEntry.Builder newBuilder() {
      return (StyleEntry.Builder) StyleEntry.DEFAULT_INSTANCE.dynamicMethod(MethodToInvoke.NEW_BUILDER, (Object) null, null);
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg, Object unused) {
      // cases follow the ordinal order of MethodToInvoke
      switch (method.ordinal()) {
      // Case 0 returns the cached initialization byte, and case 1 stores 0 for a null argument or
      // 1 for any other.
      case 0:
        return this.memoizedIsInitialized;
      case 1:
        this.memoizedIsInitialized = (byte) ((arg == null) ? 0 : 1);
        return null;
      case 2:
        Object[] objects = { "", "", "" };
        return newMessageInfo(StyleEntry.DEFAULT_INSTANCE, "", objects);
      case 3:
        return new StyleEntry();
      case 4:
        return new Builder((byte) 0);
      case 5:
        return StyleEntry.DEFAULT_INSTANCE;
      case 6:
        // Double-checked locking on the volatile parser field, so concurrent first calls still
        // share one parser.
        if (StyleEntry.PARSER == null) {
          
          synchronized (StyleEntry.class) {
            if (StyleEntry.PARSER == null) {
              StyleEntry.PARSER = new DefaultInstanceBasedParser<StyleEntry>(StyleEntry.DEFAULT_INSTANCE);
            }
          }
        }
        return StyleEntry.PARSER;
      default:
        throw new UnsupportedOperationException();
      }
    }

    static {
      DEFAULT_INSTANCE = new StyleEntry();
      GeneratedMessageLite.registerDefaultInstance(StyleEntry.class, StyleEntry.DEFAULT_INSTANCE);
    }

    /**
     * Key and value setters call copyOnWrite before they mutate, so messages this builder built
     * earlier are not changed.
     */
    public static final class Builder extends GeneratedMessageLite.Builder<StyleOptions.StyleEntry, StyleOptions.StyleEntry.Builder> implements MessageLiteOrBuilder {
      
      private Builder() {
        super(StyleOptions.StyleEntry.DEFAULT_INSTANCE);
      }

      Builder(byte b) {
        this();
      }

      public final Builder setKey(String value) {
        this.copyOnWrite();
        this.instance.setKey(value);
        return this;
      }

      public final Builder setValue(String value) {
        this.copyOnWrite();
        this.instance.setValue(value);
        return this;
      }
    }
  }
}
