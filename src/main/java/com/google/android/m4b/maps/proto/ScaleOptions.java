/*
 * Lite message with an int format field and a float scale, plus a nested ImageFormat enum whose
 * only constant is TYPE_PNG with number 0. newBuilder(prototype) takes a fresh builder from
 * dynamicMethod and merges the given message into it, so the builder starts with that message's
 * values. The builder's setScale then writes to its own copy and sets presence bit 0x2. The
 * message info passes ImageFormat's verifier to the runtime along with the field entries.
 */
package com.google.android.m4b.maps.proto;

import com.google.protobuf.Internal.EnumLite;
import com.google.protobuf.Internal.EnumLiteMap;
import com.google.protobuf.Internal.EnumVerifier;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class ScaleOptions extends GeneratedMessageLite<ScaleOptions, ScaleOptions.Builder> implements
    MessageLiteOrBuilder {
  private static final ScaleOptions DEFAULT_INSTANCE = new ScaleOptions();

  private static volatile Parser<ScaleOptions> PARSER;

  private int bitField0;

  private int format;

  /**
   * Defaults to 1.0, so getScale() returns 1.0 until a scale is set.
   */
  private float scale = 1.0F;

  static {
    GeneratedMessageLite.registerDefaultInstance(ScaleOptions.class, DEFAULT_INSTANCE);
  }

  private ScaleOptions() {
    super();
  }

  public static Builder newBuilder(ScaleOptions prototype) {
    // The builder comes from the default instance and mergeFrom copies the prototype's set fields
    // into it; the prototype itself is not changed.
    return (Builder) ((Builder) (DEFAULT_INSTANCE
        .dynamicMethod(MethodToInvoke.NEW_BUILDER, null, null))).mergeFrom(prototype);
  }

  private void setScale(float value) {
    this.bitField0 |= 0x2;
    this.scale = value;
  }

  public static ScaleOptions getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public final float getScale() {
    return this.scale;
  }

  @Override
  protected final Object dynamicMethod(MethodToInvoke method, Object arg, Object unused) {
    switch (method.ordinal()) {
      case 0:
        // A constant 1 means no initialization check is ever run, so case 1 has nothing to store.
        return Byte.valueOf((byte) 1);
      case 1:
        return null;
      case 2:
        Object[] objects = {
          "",
          "",
          ImageFormat.getDescriptor(),
          "",
        };
        return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE,
            "",
            objects);
      case 3:
        return new ScaleOptions();
      case 4:
        return new Builder((byte) 0);
      case 5:
        return DEFAULT_INSTANCE;
      case 6:
        Parser parser = PARSER;
        if (parser == null) {
          synchronized (ScaleOptions.class) {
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

  public static final class Builder extends
      GeneratedMessageLite.Builder<ScaleOptions, Builder> implements MessageLiteOrBuilder {
    private Builder() {
      super(ScaleOptions.DEFAULT_INSTANCE);
    }

    Builder(byte b) {
      this();
    }

    public final Builder setScale(float value) {
      copyOnWrite();
      ((ScaleOptions) instance).setScale(value);
      return this;
    }
  }

  public enum ImageFormat implements EnumLite {
    TYPE_PNG(0);
    private static final EnumLiteMap<ImageFormat> converter = new ChannelConverter();
    private final int number;

    ImageFormat(int number) {
      this.number = number;
    }

    /**
     * Returns null for every number other than 0, which lets callers tell an unknown format from
     * TYPE_PNG.
     */
    public static ImageFormat forNumber(int value) {
      switch (value) {
        case 0:
          return TYPE_PNG;
        default:
          return null;
      }
    }

    /**
     * The verifier returned here is the one listed in the message info for the format field.
     */
    public static EnumVerifier getDescriptor() {
      return ChannelVerifier.INSTANCE;
    }

    @Override
    public final int getNumber() {
      return this.number;
    }
  }
}
