package com.google.android.m4b.maps.proto;

import com.google.android.m4b.maps.br.aq;
import com.google.android.m4b.maps.br.cc;
import com.google.android.m4b.maps.br.cj;

public final class Token extends aq<Token, Token.Builder> implements cc {
    private static final Token DEFAULT_INSTANCE;
    private static volatile cj<Token> parser;
    private int bitField0_;
    private String value_ = "";

    private Token() {
    }

    public static final class Builder extends aq.a_2<Token, Builder> implements cc {
        Builder(byte unused) {
            this();
        }

        public final Builder setValue(String value) {
            j();
            ((Token) this.a).setValue(value);
            return this;
        }

        private Builder() {
            super(Token.DEFAULT_INSTANCE);
        }
    }

    @Override // com.google.android.m4b.maps.br.aq
    protected final Object a(aq.d_2 method, Object obj) {
        // Cases follow the ordinals of aq.d_2.
        switch (method.ordinal()) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2: {
                Object[] objects = {"", ""};
                return aq.a(DEFAULT_INSTANCE, "", objects);
            }
            case 3:
                return new Token();
            case 4:
                return new Builder((byte) 0);
            case 5:
                return DEFAULT_INSTANCE;
            case 6: {
                cj<Token> parserInstance = parser;
                if (parserInstance == null) {
                    synchronized (Token.class) {
                        parserInstance = parser;
                        if (parserInstance == null) {
                            parserInstance = new com.google.android.m4b.maps.br.d_2<>(DEFAULT_INSTANCE);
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
        aq.a(Token.class, token);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.a(aq.d_2.NEW_BUILDER, (Object) null);
    }

    private void setValue(String value) {
        if (value != null) {
            this.bitField0_ |= 1;
            this.value_ = value;
            return;
        }
        throw null;
    }
}
