/*
 * Holds an origin and a list of integer indices as a protobuf-lite message that callers read
 * through getters. Neither the class nor its Builder defines setters, so contents come from the
 * protobuf runtime. getOrigin substitutes Origin's default instance when no origin is stored.
 * dynamicMethod supplies instances, builders, the parser and the memoized initialization state.
 */
package com.google.android.m4b.maps.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal.IntList;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.util.List;

public final class StepInfo extends GeneratedMessageLite<StepInfo, StepInfo.Builder> implements MessageLiteOrBuilder {
    private static final StepInfo DEFAULT_INSTANCE = new StepInfo();
    private static volatile Parser<StepInfo> PARSER;
    private byte memoizedIsInitialized = (byte) 2;
    /**
     * Null until filled. getOrigin hides the null by returning Origin.getDefaultInstance().
     */
    private Origin origin_;
    private int presenceBits_;
    private IntList indices_ = emptyIntList();

    static {
        registerDefaultInstance(StepInfo.class, DEFAULT_INSTANCE);
    }

    private StepInfo() {
    }

    public static Builder newBuilder() {
        // The builder starts from DEFAULT_INSTANCE. It has no setters of its own but can still
        // build or merge through inherited methods.
        return (Builder) ((GeneratedMessageLite.Builder) DEFAULT_INSTANCE.dynamicMethod(MethodToInvoke.NEW_BUILDER, null, null));
    }

    public static StepInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public final Origin getOrigin() {
        Origin origin = this.origin_;
        return origin == null ? Origin.getDefaultInstance() : origin;
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object unused) {
        switch (method.ordinal()) {
            case 0:
                return Byte.valueOf(this.memoizedIsInitialized);
            case 1:
                // Stores 1 when the runtime passes a non-null argument and 0 for null; the initial
                // 2 means not yet computed.
                this.memoizedIsInitialized = arg0 == null ? (byte) 0 : (byte) 1;
                return null;
            case 2:
                return newMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", ""});
            case 3:
                return new StepInfo();
            case 4:
                return new Builder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // Lazy parser creation, checked again under the class lock so that only one parser
                // is published.
                Parser<StepInfo> p = PARSER;
                if (p == null) {
                    synchronized (StepInfo.class) {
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

    public final List<Integer> getIndicesList() {
        // Returns the backing IntList itself, typed as List<Integer>, so elements are boxed when
        // read. An unset list is the shared empty one.
        return this.indices_;
    }

    public static final class Builder extends GeneratedMessageLite.Builder<StepInfo, StepInfo.Builder> implements MessageLiteOrBuilder {
        private Builder() {
            super(StepInfo.DEFAULT_INSTANCE);
        }
    }
}
