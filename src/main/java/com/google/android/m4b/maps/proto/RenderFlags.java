/*
 * Protobuf-lite message with three optional boolean flags and an optional LabelInfo style. Each
 * field has a presence bit in bitField. The private setters set that bit, and the has methods test
 * it, so a field explicitly set to false can still be told apart from one that was never set. The
 * Builder's setters call copyOnWrite and then the matching private setter on its instance, and its
 * getters read from that instance.
 */
package com.google.android.m4b.maps.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;

public final class RenderFlags extends
    GeneratedMessageLite<RenderFlags, RenderFlags.Builder> implements RenderFlagsOrBuilder {
  private static final RenderFlags DEFAULT_INSTANCE;
  private static volatile Parser<RenderFlags> PARSER;
  /**
   * Presence bits: 1 for enabled, 2 for traffic, 4 for labels and 8 for style; for example, after
   * setTraffic and setLabels the value is 6, so hasEnabled is false.
   */
  private int bitField;
  private boolean enabled;
  private boolean traffic;
  private boolean labels;
  private LabelInfo style;

  static {
    DEFAULT_INSTANCE = new RenderFlags();
    GeneratedMessageLite.registerDefaultInstance(RenderFlags.class, RenderFlags.DEFAULT_INSTANCE);
  }

  private RenderFlags() {
    super();
  }

  /**
   * The bit is set whatever the value, so setEnabled(false) still makes hasEnabled return true.
   */
  private final void setEnabled(boolean value) {
    this.bitField |= 1;
    this.enabled = value;
  }

  private final void setTraffic(boolean value) {
    this.bitField |= 2;
    this.traffic = value;
  }

  private final void setLabels(boolean value) {
    this.bitField |= 4;
    this.labels = value;
  }

  private final void setStyle(LabelInfo labelInfo) {
    if (labelInfo == null) {
      // throw null raises a NullPointerException, so a null style is rejected before the field or
      // its presence bit changes.
      throw null;
    }
    this.style = labelInfo;
    this.bitField |= 8;
  }

  public static RenderFlags.Builder newBuilder() {
    // Goes through the runtime's NEW_BUILDER case, which creates a Builder around the default
    // instance.
    return (RenderFlags.Builder) RenderFlags.DEFAULT_INSTANCE.dynamicMethod(MethodToInvoke.NEW_BUILDER, null, null);
  }

  public static RenderFlags getDefaultInstance() {
    return RenderFlags.DEFAULT_INSTANCE;
  }

  @Override
  protected final Object dynamicMethod(MethodToInvoke method, Object arg, Object unused) {
    // cases follow the ordinal order of MethodToInvoke
    switch (method.ordinal()) {
    // There are no required fields, so the message always reports itself as initialized and
    // ignores attempts to cache a result.
    case 0:
      return (byte) 1;
    case 1:
      return null;
    case 2:
      Object[] objects = { "", "", "", "", "" };
      return newMessageInfo(RenderFlags.DEFAULT_INSTANCE, "", objects);
    case 3:
      return new RenderFlags();
    case 4:
      return new Builder((byte) 0);
    case 5:
      return RenderFlags.DEFAULT_INSTANCE;
    case 6:
      if (RenderFlags.PARSER == null) {
        
        synchronized (RenderFlags.class) {
          if (RenderFlags.PARSER == null) {
            RenderFlags.PARSER = new DefaultInstanceBasedParser<RenderFlags>(RenderFlags.DEFAULT_INSTANCE);
          }
        }
      }
      return RenderFlags.PARSER;
    default:
      throw new UnsupportedOperationException();
    }
  }

  @Override
  public final boolean hasEnabled() {
    if ((this.bitField & 1) == 1) {
      return true;
    }
    return false;
  }

  @Override
  public final boolean getEnabled() {
    return this.enabled;
  }

  @Override
  public final boolean hasTraffic() {
    if ((this.bitField & 2) == 2) {
      return true;
    }
    return false;
  }

  @Override
  public final boolean getTraffic() {
    return this.traffic;
  }

  @Override
  public final boolean hasLabels() {
    if ((this.bitField & 4) == 4) {
      return true;
    }
    return false;
  }

  @Override
  public final boolean getLabels() {
    return this.labels;
  }

  @Override
  public final boolean hasStyle() {
    if ((this.bitField & 8) == 8) {
      return true;
    }
    return false;
  }

  @Override
  public final LabelInfo getStyle() {
    // Never returns null: an unset style yields LabelInfo's default instance, so use hasStyle to
    // check presence.
    if (this.style == null) {
      return LabelInfo.getDefaultInstance();
    }
    return this.style;
  }

  /**
   * Each setter first calls copyOnWrite, which gives the builder its own instance so that messages
   * it built earlier are not changed by later edits.
   */
  public static final class Builder extends GeneratedMessageLite.Builder<RenderFlags, RenderFlags.Builder> implements RenderFlagsOrBuilder {
    private Builder() {
      super(RenderFlags.DEFAULT_INSTANCE);
    }

    public final Builder setStyle(LabelInfo value) {
      this.copyOnWrite();
      this.instance.setStyle(value);
      return this;
    }

    public final Builder setEnabled(boolean value) {
      this.copyOnWrite();
      this.instance.setEnabled(value);
      return this;
    }

    @Override
    public final boolean hasEnabled() {
      return this.instance.hasEnabled();
    }

    public final Builder setTraffic(boolean value) {
      this.copyOnWrite();
      this.instance.setTraffic(value);
      return this;
    }

    @Override
    public final boolean getEnabled() {
      return this.instance.getEnabled();
    }

    public final Builder setLabels(boolean value) {
      this.copyOnWrite();
      this.instance.setLabels(value);
      return this;
    }

    @Override
    public final boolean hasTraffic() {
      return this.instance.hasTraffic();
    }

    @Override
    public final boolean getTraffic() {
      return this.instance.getTraffic();
    }

    @Override
    public final boolean hasLabels() {
      return this.instance.hasLabels();
    }

    @Override
    public final boolean getLabels() {
      return this.instance.getLabels();
    }

    @Override
    public final boolean hasStyle() {
      return this.instance.hasStyle();
    }

    @Override
    public final LabelInfo getStyle() {
      return this.instance.getStyle();
    }

    Builder(byte b) {
      this();
    }
  }
}
