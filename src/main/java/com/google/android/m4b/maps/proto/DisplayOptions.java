/*
 * Holds two boolean display settings, enabled and visible, as a protobuf-lite message that callers
 * only read. dynamicMethod gives the protobuf runtime its default instance, new instances, a
 * Builder and a parser created on first use. Visible starts as true and enabled as false. The
 * Builder defines no setters, so the getters return those defaults unless the protobuf runtime
 * fills the fields.
 */
package com.google.android.m4b.maps.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class DisplayOptions extends GeneratedMessageLite<DisplayOptions, DisplayOptions.Builder> implements MessageLiteOrBuilder {
    private static final DisplayOptions DEFAULT_INSTANCE = new DisplayOptions();
    private static volatile Parser<DisplayOptions> PARSER;
    private boolean enabled_;
    private int presenceBits_;
    /**
     * Starts true, so the default instance reports visible but not enabled.
     */
    private boolean visible_ = true;

    static {
        // Registers the shared default instance with the protobuf runtime so lookups by class find
        // it.
        registerDefaultInstance(DisplayOptions.class, DEFAULT_INSTANCE);
    }

    private DisplayOptions() {
    }

    public static Builder newBuilder() {
        return (Builder) ((GeneratedMessageLite.Builder) DEFAULT_INSTANCE.dynamicMethod(MethodToInvoke.NEW_BUILDER, null, null));
    }

    public static DisplayOptions getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object unused) {
        // Switches on the MethodToInvoke ordinal. In protobuf-lite the order is: read memoized
        // initialized state, write it, build message info, new mutable instance, new builder,
        // default instance, parser.
        switch (method.ordinal()) {
            case 0:
                // Reports initialized unconditionally, so the write in case 1 has nothing to
                // store.
                return Byte.valueOf((byte) 1);
            case 1:
                return null;
            case 2:
                return newMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", ""});
            case 3:
                return new DisplayOptions();
            case 4:
                return new Builder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // Double-checked locking on the volatile PARSER. The unlocked read is cheap once a
                // parser exists, and the second read under the class lock stops two threads from
                // each creating one.
                Parser<DisplayOptions> p = PARSER;
                if (p == null) {
                    synchronized (DisplayOptions.class) {
                        p = PARSER;
                        if (p == null) {
                            p = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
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

    public static final class Builder extends GeneratedMessageLite.Builder<DisplayOptions, DisplayOptions.Builder> implements MessageLiteOrBuilder {
        private Builder() {
            super(DisplayOptions.DEFAULT_INSTANCE);
        }
    }
}
