/*
 * Lite message carrying tile settings: thirteen string fields, an int priority holding a Priority
 * number, two other ints and four booleans, with presence recorded as bits in bitField0. The
 * Builder is the public way to write. Every builder method calls copyOnWrite() and then the
 * matching private method, which rejects null where the value is an object, sets the field's bit
 * and stores the value. The has methods test those bits, and the get methods return stored values,
 * defaults included. Priority is a nested enum whose verifier reaches the runtime through the
 * message info that dynamicMethod builds.
 */
package com.google.android.m4b.maps.proto;

import com.google.protobuf.Internal.EnumLite;
import com.google.protobuf.Internal.EnumLiteMap;
import com.google.protobuf.Internal.EnumVerifier;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class TileOptions extends GeneratedMessageLite<TileOptions, TileOptions.Builder> implements
    MessageLiteOrBuilder {
  private static final TileOptions DEFAULT_INSTANCE = new TileOptions();

  private static volatile Parser<TileOptions> PARSER;

  /**
   * Bits set by the setters: 0x1 title, 0x2 description, 0x8 license, 0x10 theme, 0x20 hidden,
   * 0x40 attribution, 0x80 language, 0x100 region, 0x200 priority, 0x400 style, 0x800 verbose,
   * 0x1000 tileKey, 0x2000 tileUrl, 0x4000 label, 0x8000 sequence, 0x10000 zoom, 0x20000 enabled,
   * 0x40000 ready, 0x80000 note.
   */
  private int bitField0;

  private String title = "";

  private String description = "";

  private String copyright = "";

  private String license = "";

  private String theme = "";

  private String attribution = "";

  private String language = "";

  private String region = "";

  /**
   * Holds a Priority number, not the enum; the default 1 is what Priority.forNumber maps to LOW.
   */
  private int priority = 1;

  private String style = "";

  private boolean hidden;

  private boolean verbose;

  private String tileKey = "";

  private String tileUrl = "";

  private String label = "";

  private int sequence;

  private int zoom;

  private boolean enabled;

  private boolean ready;

  private String note = "";

  static {
    GeneratedMessageLite.registerDefaultInstance(TileOptions.class, DEFAULT_INSTANCE);
  }

  private TileOptions() {
    super();
  }

  /**
   * No range check: any int is stored and bit 0x8000 is set even for 0, so an explicit zero
   * differs from an unset value only by the bit.
   */
  private void setSequence(int value) {
    this.bitField0 |= 0x8000;
    this.sequence = value;
  }

  /**
   * Null raises a NullPointerException through throw null; otherwise only getNumber() is kept, so
   * HIGH is stored as 3 under bit 0x200.
   */
  private void setPriority(Priority value) {
    if (value == null) {
      throw null;
    }
    this.bitField0 |= 0x200;
    this.priority = value.getNumber();
  }

  /**
   * The string setters share one pattern: null raises a NullPointerException before anything
   * changes, otherwise the bit is set and the reference is stored.
   */
  private void setTitle(String value) {
    if (value == null) {
      throw null;
    }
    this.bitField0 |= 0x1;
    this.title = value;
  }

  private void setHidden(boolean value) {
    this.bitField0 |= 0x20;
    this.hidden = value;
  }

  private void setZoom(int value) {
    this.bitField0 |= 0x10000;
    this.zoom = value;
  }

  private void setDescription(String value) {
    if (value == null) {
      throw null;
    }
    this.bitField0 |= 0x2;
    this.description = value;
  }

  private void setVerbose(boolean value) {
    this.bitField0 |= 0x800;
    this.verbose = value;
  }

  private void setLicense(String value) {
    if (value == null) {
      throw null;
    }
    this.bitField0 |= 0x8;
    this.license = value;
  }

  private void setEnabled(boolean value) {
    this.bitField0 |= 0x20000;
    this.enabled = value;
  }

  private void setTheme(String value) {
    if (value == null) {
      throw null;
    }
    this.bitField0 |= 0x10;
    this.theme = value;
  }

  private void setReady(boolean value) {
    this.bitField0 |= 0x40000;
    this.ready = value;
  }

  private void setAttribution(String value) {
    if (value == null) {
      throw null;
    }
    this.bitField0 |= 0x40;
    this.attribution = value;
  }

  private void setLanguage(String value) {
    if (value == null) {
      throw null;
    }
    this.bitField0 |= 0x80;
    this.language = value;
  }

  private void setRegion(String value) {
    if (value == null) {
      throw null;
    }
    this.bitField0 |= 0x100;
    this.region = value;
  }

  private void setStyle(String value) {
    if (value == null) {
      throw null;
    }
    this.bitField0 |= 0x400;
    this.style = value;
  }

  public static Builder newBuilder() {
    return (Builder) (DEFAULT_INSTANCE.dynamicMethod(MethodToInvoke.NEW_BUILDER, null, null));
  }

  private void setTileKey(String value) {
    if (value == null) {
      throw null;
    }
    this.bitField0 |= 0x1000;
    this.tileKey = value;
  }

  private void setTileUrl(String value) {
    if (value == null) {
      throw null;
    }
    this.bitField0 |= 0x2000;
    this.tileUrl = value;
  }

  private void clearTileKey() {
    // The mask clears only bit 0x1000, so a bitField0 of 0x3000 becomes 0x2000 and tileUrl stays
    // marked; the field is reset to the default instance's value.
    this.bitField0 &= 0xFFFFEFFF;
    this.tileKey = DEFAULT_INSTANCE.tileKey;
  }

  private void setLabel(String value) {
    if (value == null) {
      throw null;
    }
    this.bitField0 |= 0x4000;
    this.label = value;
  }

  private void setNote(String value) {
    if (value == null) {
      throw null;
    }
    this.bitField0 |= 0x80000;
    this.note = value;
  }

  @Override
  protected final Object dynamicMethod(MethodToInvoke method, Object arg, Object unused) {
    switch (method.ordinal()) {
      case 0:
        // A constant 1 means the runtime never runs an initialization check for this message, and
        // case 1 has nothing to store.
        return Byte.valueOf((byte) 1);
      case 1:
        return null;
      case 2:
        // Priority's verifier sits in this array so the runtime can check priority numbers against
        // it when reading that field.
        Object[] objects = {
          "",
          "",
          "",
          "",
          "",
          "",
          "",
          "",
          "",
          Priority.getDescriptor(),
          "",
          "",
          "",
          "",
          "",
          "",
          "",
          "",
          "",
          "",
          "",
          "",
        };
        return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE,
            "",
            objects);
      case 3:
        return new TileOptions();
      case 4:
        return new Builder((byte) 0);
      case 5:
        return DEFAULT_INSTANCE;
      case 6:
        // As in the other messages, PARSER is volatile and is re-read under the class lock, so
        // only one parser is ever stored.
        Parser parser = PARSER;
        if (parser == null) {
          synchronized (TileOptions.class) {
            parser = PARSER;
            if (parser == null) {
              PARSER = parser = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
            }
          }
        }
        return parser;
    }
    throw new UnsupportedOperationException();
  }

  /**
   * Presence comes from the bit, not from the content, so a value set explicitly to the default
   * still reports true.
   */
  public final boolean hasTitle() {
    return (this.bitField0 & 0x1) == 0x1;
  }

  public final boolean hasDescription() {
    return (this.bitField0 & 0x2) == 0x2;
  }

  public final boolean hasAttribution() {
    return (this.bitField0 & 0x40) == 0x40;
  }

  public final String getAttribution() {
    return this.attribution;
  }

  public final boolean hasTileKey() {
    return (this.bitField0 & 0x1000) == 0x1000;
  }

  /**
   * Returns the stored string even when hasTileKey() is false; in that case it is the default
   * value.
   */
  public final String getTileKey() {
    return this.tileKey;
  }

  public final boolean hasTileUrl() {
    return (this.bitField0 & 0x2000) == 0x2000;
  }

  public final String getTileUrl() {
    return this.tileUrl;
  }

  public static final class Builder extends
      GeneratedMessageLite.Builder<TileOptions, Builder> implements MessageLiteOrBuilder {
    private Builder() {
      super(TileOptions.DEFAULT_INSTANCE);
    }

    Builder(byte b) {
      this();
    }

    /**
     * Clearing also goes through copyOnWrite(), so a message built earlier keeps its tileKey and
     * its bit.
     */
    public final Builder clearTileKey() {
      copyOnWrite();
      ((TileOptions) instance).clearTileKey();
      return this;
    }

    /**
     * Builder methods return this, so calls can be chained before build().
     */
    public final Builder setSequence(int value) {
      copyOnWrite();
      ((TileOptions) instance).setSequence(value);
      return this;
    }

    /**
     * A null priority throws a NullPointerException from the message's setPriority after
     * copyOnWrite() has already run.
     */
    public final Builder setPriority(Priority value) {
      copyOnWrite();
      ((TileOptions) instance).setPriority(value);
      return this;
    }

    public final Builder setTitle(String value) {
      copyOnWrite();
      ((TileOptions) instance).setTitle(value);
      return this;
    }

    public final Builder setHidden(boolean value) {
      copyOnWrite();
      ((TileOptions) instance).setHidden(value);
      return this;
    }

    public final Builder setZoom(int value) {
      copyOnWrite();
      ((TileOptions) instance).setZoom(value);
      return this;
    }

    public final Builder setDescription(String value) {
      copyOnWrite();
      ((TileOptions) instance).setDescription(value);
      return this;
    }

    public final Builder setVerbose(boolean value) {
      copyOnWrite();
      ((TileOptions) instance).setVerbose(value);
      return this;
    }

    public final Builder setLicense(String value) {
      copyOnWrite();
      ((TileOptions) instance).setLicense(value);
      return this;
    }

    public final Builder setEnabled(boolean value) {
      copyOnWrite();
      ((TileOptions) instance).setEnabled(value);
      return this;
    }

    public final Builder setTheme(String value) {
      copyOnWrite();
      ((TileOptions) instance).setTheme(value);
      return this;
    }

    public final Builder setReady(boolean value) {
      copyOnWrite();
      ((TileOptions) instance).setReady(value);
      return this;
    }

    public final Builder setAttribution(String value) {
      copyOnWrite();
      ((TileOptions) instance).setAttribution(value);
      return this;
    }

    public final Builder setLanguage(String value) {
      copyOnWrite();
      ((TileOptions) instance).setLanguage(value);
      return this;
    }

    public final Builder setRegion(String value) {
      copyOnWrite();
      ((TileOptions) instance).setRegion(value);
      return this;
    }

    public final Builder setStyle(String value) {
      copyOnWrite();
      ((TileOptions) instance).setStyle(value);
      return this;
    }

    public final Builder setTileKey(String value) {
      copyOnWrite();
      ((TileOptions) instance).setTileKey(value);
      return this;
    }

    public final Builder setTileUrl(String value) {
      copyOnWrite();
      ((TileOptions) instance).setTileUrl(value);
      return this;
    }

    public final Builder setLabel(String value) {
      copyOnWrite();
      ((TileOptions) instance).setLabel(value);
      return this;
    }

    public final Builder setNote(String value) {
      copyOnWrite();
      ((TileOptions) instance).setNote(value);
      return this;
    }
  }

  /**
   * Numbers start at 1, not 0: LOW is 1 through VERY_HIGH at 4, matching the message's default
   * priority of 1.
   */
  public enum Priority implements EnumLite {
    LOW(1),
    MEDIUM(2),
    HIGH(3),
    VERY_HIGH(4);
    private static final EnumLiteMap<Priority> converter = new PhaseConverter();
    private final int number;

    Priority(int number) {
      this.number = number;
    }

    /**
     * Any other number, 0 and 5 included, gives null instead of a constant, so callers must check
     * the result before using it.
     */
    public static Priority forNumber(int value) {
      switch (value) {
        case 1:
          return LOW;
        case 2:
          return MEDIUM;
        case 3:
          return HIGH;
        case 4:
          return VERY_HIGH;
        default:
          return null;
      }
    }

    /**
     * Returns PhaseVerifier.INSTANCE, which the message info hands to the runtime for the priority
     * field.
     */
    public static EnumVerifier getDescriptor() {
      return PhaseVerifier.INSTANCE;
    }

    @Override
    public final int getNumber() {
      return this.number;
    }
  }
}
