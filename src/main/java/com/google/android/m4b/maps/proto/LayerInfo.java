/*
 * Describes one map layer as a read-only protobuf-lite message: zoom level, tile size, tile count
 * and a list of integer segments. Neither the class nor its Builder defines setters, so values
 * arrive through the protobuf runtime. dynamicMethod supplies the runtime with instances,
 * builders, the parser and the memoized initialization state.
 */
package com.google.android.m4b.maps.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal.IntList;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class LayerInfo extends GeneratedMessageLite<LayerInfo, LayerInfo.Builder> implements MessageLiteOrBuilder {
    private static final LayerInfo DEFAULT_INSTANCE = new LayerInfo();
    private static volatile Parser<LayerInfo> PARSER;
    /**
     * Memoized initialization state: 2 means not yet checked, 1 initialized, 0 not initialized.
     * dynamicMethod reads and writes it.
     */
    private byte memoizedIsInitialized = (byte) 2;
    private int presenceBits_;
    private IntList segments_ = emptyIntList();
    private int tileCount_;
    private int tileSize_;
    private int zoomLevel_;

    public static final class Builder extends GeneratedMessageLite.Builder<LayerInfo, LayerInfo.Builder> implements MessageLiteOrBuilder {
        private Builder() {
            super(LayerInfo.DEFAULT_INSTANCE);
        }
    }

    static {
        registerDefaultInstance(LayerInfo.class, DEFAULT_INSTANCE);
    }

    private LayerInfo() {
    }

    public final int getZoomLevel() {
        return this.zoomLevel_;
    }

    /**
     * The index must lie in 0 to getSegmentCount() - 1; the IntList rejects any other index.
     */
    public final int getSegment(int index) {
        return this.segments_.getInt(index);
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object unused) {
        switch (method.ordinal()) {
            case 0:
                return Byte.valueOf(this.memoizedIsInitialized);
            case 1:
                // The runtime passes a non-null argument to record success and null to record
                // failure, which stores 1 or 0.
                this.memoizedIsInitialized = arg0 == null ? (byte) 0 : (byte) 1;
                return null;
            case 2:
                return newMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", "", "", ""});
            case 3:
                return new LayerInfo();
            case 4:
                return new Builder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // Creates one parser lazily and checks again under the class lock so concurrent
                // callers share it.
                Parser<LayerInfo> p = PARSER;
                if (p == null) {
                    synchronized (LayerInfo.class) {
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

    public final int getTileSize() {
        return this.tileSize_;
    }

    public final int getTileCount() {
        return this.tileCount_;
    }

    public final int getSegmentCount() {
        return this.segments_.size();
    }
}
