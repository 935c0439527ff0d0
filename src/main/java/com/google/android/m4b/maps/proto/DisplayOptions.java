package com.google.android.m4b.maps.proto;

import com.google.android.m4b.maps.br.aq;
import com.google.android.m4b.maps.br.cc;
import com.google.android.m4b.maps.br.cj;

public final class DisplayOptions extends aq<DisplayOptions, DisplayOptions.Builder> implements cc {
    private static final DisplayOptions DEFAULT_INSTANCE = new DisplayOptions();
    private static volatile cj<DisplayOptions> PARSER;
    private boolean enabled_;
    private int presenceBits_;
    private boolean visible_ = true;

    static {
        aq.a(DisplayOptions.class, DEFAULT_INSTANCE);
    }

    private DisplayOptions() {
    }

    public static Builder newBuilder() {
        return (Builder) ((aq.a_2) DEFAULT_INSTANCE.a(aq.d_2.NEW_BUILDER, null));
    }

    public static DisplayOptions getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    protected final Object a(aq.d_2 method, Object arg0) {
        switch (method.ordinal()) {
            case 0:
                return Byte.valueOf((byte) 1);
            case 1:
                return null;
            case 2:
                return aq.a(DEFAULT_INSTANCE, "", new Object[]{"", "", ""});
            case 3:
                return new DisplayOptions();
            case 4:
                return new Builder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                cj<DisplayOptions> p = PARSER;
                if (p == null) {
                    synchronized (DisplayOptions.class) {
                        p = PARSER;
                        if (p == null) {
                            p = new com.google.android.m4b.maps.br.d_2<>(DEFAULT_INSTANCE);
                            PARSER = p;
                        }
                    }
                }
                return p;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public final boolean isEnabled() {
        return this.enabled_;
    }

    public final boolean isVisible() {
        return this.visible_;
    }

    public static final class Builder extends aq.a_2<DisplayOptions, DisplayOptions.Builder> implements cc {
        private Builder() {
            super(DisplayOptions.DEFAULT_INSTANCE);
        }
    }
}
