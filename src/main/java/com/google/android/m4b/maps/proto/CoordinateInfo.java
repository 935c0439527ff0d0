/*
 * Protocol-buffer lite message holding two long values, latitude and longitude, each with its own
 * presence bit in bitField0. Callers get a Builder from newBuilder(). Each builder setter calls
 * copyOnWrite() and then the message's private setter, which stores the value and sets bit 0x1 or
 * 0x2. The protobuf runtime handles schema, instances, builders and the parser by calling
 * dynamicMethod with a MethodToInvoke constant.
 */
package com.google.android.m4b.maps.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class CoordinateInfo extends GeneratedMessageLite<CoordinateInfo, CoordinateInfo.Builder>
    implements MessageLiteOrBuilder {
  private static final CoordinateInfo DEFAULT_INSTANCE = new CoordinateInfo();
  private static volatile Parser<CoordinateInfo> PARSER;
  private int bitField0;
  /**
   * Starts at 2, which is neither the 0 nor the 1 that case 1 stores, so the runtime reads it as
   * not yet computed.
   */
  private byte memoizedIsInitialized = 2;
  private long latitude;
  private long longitude;

  static {
    // Registers DEFAULT_INSTANCE with the runtime so it can be looked up by class.
    GeneratedMessageLite.registerDefaultInstance(CoordinateInfo.class, DEFAULT_INSTANCE);
  }

  private CoordinateInfo() {
    super();
  }

  public static Builder newBuilder() {
    return (Builder) (DEFAULT_INSTANCE.dynamicMethod(MethodToInvoke.NEW_BUILDER, null, null));
  }

  private void setLatitude(long value) {
    this.bitField0 |= 0x1;
    this.latitude = value;
  }

  public static CoordinateInfo getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private void setLongitude(long value) {
    this.bitField0 |= 0x2;
    this.longitude = value;
  }

  @Override
  protected final Object dynamicMethod(MethodToInvoke method, Object arg, Object unused) {
    // Ordinals follow the MethodToInvoke order: 0 and 1 read and store the memoized initialized
    // flag, 2 builds the message info, 3 makes a mutable instance, 4 a builder, 5 returns the
    // default instance and 6 the parser; anything else throws.
    switch (method.ordinal()) {
      case 0:
        return Byte.valueOf(this.memoizedIsInitialized);
      case 1:
        this.memoizedIsInitialized = (byte) (arg == null ? 0 : 1);
        return null;
      case 2:
        Object[] objects = {
          "",
          "",
          "",
        };
        return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE,
            "",
            objects);
      case 3:
        return new CoordinateInfo();
      case 4:
        return new Builder((byte) 0);
      case 5:
        return DEFAULT_INSTANCE;
      case 6:
        // Double-checked locking: the volatile PARSER is read outside the lock and again inside
        // it, so concurrent first calls still create only one parser.
        Parser parser = PARSER;
        if (parser == null) {
          synchronized (CoordinateInfo.class) {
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
      GeneratedMessageLite.Builder<CoordinateInfo, Builder> implements MessageLiteOrBuilder {
    private Builder() {
      super(CoordinateInfo.DEFAULT_INSTANCE);
    }

    /**
     * Used by dynamicMethod case 4; the byte argument is ignored.
     */
    Builder(byte b) {
      this();
    }

    public final Builder setLatitude(long value) {
      // copyOnWrite() gives the builder its own instance before the write, so messages already
      // built from it keep their values.
      copyOnWrite();
      ((CoordinateInfo) instance).setLatitude(value);
      return this;
    }

    public final Builder setLongitude(long value) {
      copyOnWrite();
      ((CoordinateInfo) instance).setLongitude(value);
      return this;
    }
  }
}
