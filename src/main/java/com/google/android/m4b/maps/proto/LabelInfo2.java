/*
 * Lite message with two string fields, name and value, both starting as the empty string. Presence
 * is tracked by bits, 0x1 for name and 0x2 for value. hasName and hasValue test those bits, while
 * getName and getValue return the stored strings whether or not they were set. The runtime reaches
 * schema, instances, builders and the parser through dynamicMethod, and parser() returns that
 * lazily created parser.
 */
package com.google.android.m4b.maps.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class LabelInfo2 extends GeneratedMessageLite<LabelInfo2, LabelInfo2.Builder> implements
    MessageLiteOrBuilder {
  private static final LabelInfo2 DEFAULT_INSTANCE = new LabelInfo2();

  private static volatile Parser<LabelInfo2> PARSER;

  private int bitField0;

  private String name = "";

  private String value = "";

  static {
    GeneratedMessageLite.registerDefaultInstance(LabelInfo2.class, DEFAULT_INSTANCE);
  }

  private LabelInfo2() {
    super();
  }

  public static Parser<LabelInfo2> parser() {
    return (Parser) (DEFAULT_INSTANCE.dynamicMethod(MethodToInvoke.GET_PARSER, null, null));
  }

  @Override
  protected final Object dynamicMethod(MethodToInvoke method, Object arg, Object unused) {
    switch (method.ordinal()) {
      case 0:
        // Always reports 1 and ignores the store request in case 1, so the runtime treats every
        // instance as initialized without checking its fields.
        return Byte.valueOf((byte) 1);
      case 1:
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
        return new LabelInfo2();
      case 4:
        return new Builder((byte) 0);
      case 5:
        return DEFAULT_INSTANCE;
      case 6:
        // The volatile field is checked again under the class lock, so two threads racing here
        // still share one parser.
        Parser parser = PARSER;
        if (parser == null) {
          synchronized (LabelInfo2.class) {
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

  public final boolean hasName() {
    return (this.bitField0 & 0x1) == 0x1;
  }

  public final String getName() {
    return this.name;
  }

  public final boolean hasValue() {
    return (this.bitField0 & 0x2) == 0x2;
  }

  public final String getValue() {
    return this.value;
  }

  public static final class Builder extends
      GeneratedMessageLite.Builder<LabelInfo2, Builder> implements MessageLiteOrBuilder {
    private Builder() {
      super(LabelInfo2.DEFAULT_INSTANCE);
    }

    Builder(byte b) {
      this();
    }
  }
}
