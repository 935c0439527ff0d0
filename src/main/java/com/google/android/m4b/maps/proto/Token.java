/*
 * Holds a lite protobuf message with a single string value whose presence is tracked by bit 1 of
 * bitField0_. newBuilder hands out a Builder that copies on write and forwards setValue to the
 * private setter here, which rejects null. dynamicMethod serves the protobuf runtime: it always
 * reports the message as initialized, creates instances and builders, and creates one shared
 * parser on first use.
 */
package com.google.android.m4b.maps.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class Token extends GeneratedMessageLite<Token, Token.Builder> implements MessageLiteOrBuilder {
    private static final Token DEFAULT_INSTANCE;
    private static volatile Parser<Token> parser;
    private int bitField0_;
    private String value_ = "";

    private Token() {
    }

    public static final class Builder extends GeneratedMessageLite.Builder<Token, Builder> implements MessageLiteOrBuilder {
        Builder(byte unused) {
            this();
        }

        public final Builder setValue(String value) {
            // Gives the builder its own copy of the message before the write, so messages it has
            // already built keep their values.
            copyOnWrite();
            ((Token) this.instance).setValue(value);
            return this;
        }

        private Builder() {
            super(Token.DEFAULT_INSTANCE);
        }
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object obj, Object unused) {
        // Cases follow the ordinals of MethodToInvoke.
        switch (method.ordinal()) {
            case 0:
                // Always reports the message as initialized and keeps no per-instance cache.
                return (byte) 1;
            case 1:
                return null;
            case 2: {
                Object[] objects = {"", ""};
                return newMessageInfo(DEFAULT_INSTANCE, "", objects);
            }
            case 3:
                return new Token();
            case 4:
                return new Builder((byte) 0);
            case 5:
                return DEFAULT_INSTANCE;
            case 6: {
                Parser<Token> parserInstance = parser;
                // Double-checked creation under the class lock, so at most one parser is stored in
                // the volatile field.
                if (parserInstance == null) {
                    synchronized (Token.class) {
                        parserInstance = parser;
                        if (parserInstance == null) {
                            parserInstance = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            parser = parserInstance;
                        }
                    }
                }
                return parserInstance;
            }
            default:
                throw new UnsupportedOperationException();
        }
    }

    static {
        Token token = new Token();
        DEFAULT_INSTANCE = token;
        registerDefaultInstance(Token.class, token);
    }

    public static Builder newBuilder() {
        // Goes through dynamicMethod case 4, so each builder starts from DEFAULT_INSTANCE.
        return (Builder) DEFAULT_INSTANCE.dynamicMethod(MethodToInvoke.NEW_BUILDER, null, null);
    }

    private void setValue(String value) {
        if (value != null) {
            this.bitField0_ |= 1;
            this.value_ = value;
            return;
        }
        // A null value throws NullPointerException and leaves value_ and bit 1 unchanged.
        throw null;
    }
}
