/*
 * Assembles a render request: the map source, an output type, scale options held in config, and
 * lists of steps, map options and integer ids. Callers change it through Builder. Each builder
 * method calls copyOnWrite and then the matching private method, which rejects null values, sets a
 * presence bit for single fields or grows a list lazily. The source and config getters fall back
 * to default instances when unset, and hasSource tells whether a source was set.
 * newBuilder(prototype) lets a caller start from an existing request and change, for example, its
 * config or ids.
 */
package com.google.android.m4b.maps.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal.EnumLite;
import com.google.protobuf.Internal.EnumLiteMap;
import com.google.protobuf.Internal.IntList;
import com.google.protobuf.Internal.ProtobufList;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class RenderRequest extends GeneratedMessageLite<RenderRequest, RenderRequest.Builder> implements MessageLiteOrBuilder {
    private static final RenderRequest DEFAULT_INSTANCE = new RenderRequest();
    /**
     * Volatile, so a parser published under the lock is visible to the unlocked first read in
     * dynamicMethod.
     */
    private static volatile Parser<RenderRequest> memoizedParser;
    /**
     * Null until setConfig. getConfig substitutes the ScaleOptions default instance, and
     * clearConfig resets the field to null.
     */
    private ScaleOptions config;
    private IntList ids_ = emptyIntList();
    private ProtobufList<MapOptions> items_ = emptyProtobufList();
    private byte memoizedIsInitialized = (byte) 2;
    private int memoizedSerializedSize = -1;
    /**
     * Holds OutputType.getNumber(), so 0 means OUTPUT_IMAGE and 5 means OUTPUT_COPYRIGHTS.
     */
    private int outputType_;
    /**
     * Presence bits: 1 source, 2 output type, 4 config. Setting source and config gives 5;
     * clearing config then leaves 1.
     */
    private int presenceBits_;
    private MapSourceInfo source_;
    private ProtobufList<Step> steps_ = emptyProtobufList();

    public enum OutputType implements EnumLite {
        OUTPUT_IMAGE(0),
        OUTPUT_COPYRIGHTS(5);
        
        private static final EnumLiteMap<OutputType> internalValueMap = new ModeTypeConverter();
        private final int value;

        private OutputType(int value) {
            this.value = value;
        }

        @Override
        public final int getNumber() {
            return this.value;
        }

        public static OutputType forNumber(int i) {
            // Returns null for any number other than 0 and 5.
            switch (i) {
                case 0:
                    return OUTPUT_IMAGE;
                case 5:
                    return OUTPUT_COPYRIGHTS;
                default:
                    return null;
            }
        }

        public static com.google.protobuf.Internal.EnumVerifier getDescriptor() {
            return ModeVerifier.INSTANCE;
        }
    }

    public static final class Builder extends GeneratedMessageLite.Builder<RenderRequest, RenderRequest.Builder> implements MessageLiteOrBuilder {
        private Builder() {
            super(RenderRequest.DEFAULT_INSTANCE);
        }

        public final Builder setOutputType(OutputType value) {
            copyOnWrite();
            ((RenderRequest) this.instance).setOutputType(value);
            return this;
        }

        public final Builder setSource(MapSourceInfo value) {
            copyOnWrite();
            ((RenderRequest) this.instance).setSource(value);
            return this;
        }

        public final Builder addSteps(Step value) {
            copyOnWrite();
            ((RenderRequest) this.instance).addSteps(value);
            return this;
        }

        public final Builder setConfig(ScaleOptions value) {
            copyOnWrite();
            ((RenderRequest) this.instance).setConfig(value);
            return this;
        }

        public final Builder addItems(MapOptions value) {
            copyOnWrite();
            ((RenderRequest) this.instance).addItems(value);
            return this;
        }

        public final Builder addAllIds(Iterable<? extends Integer> values) {
            copyOnWrite();
            ((RenderRequest) this.instance).addAllIds(values);
            return this;
        }

        /**
         * Reads the current instance without copyOnWrite, since a read needs no copy.
         */
        public final ScaleOptions getConfig() {
            return ((RenderRequest) this.instance).getConfig();
        }

        /**
         * Removes config and its presence bit; afterwards getConfig returns the ScaleOptions
         * default.
         */
        public final Builder clearConfig() {
            copyOnWrite();
            ((RenderRequest) this.instance).clearConfig();
            return this;
        }

        /**
         * Empties the ids but touches no presence bit, because list fields have none.
         */
        public final Builder clearIds() {
            copyOnWrite();
            ((RenderRequest) this.instance).clearIds();
            return this;
        }
    }

    static {
        registerDefaultInstance(RenderRequest.class, DEFAULT_INSTANCE);
    }

    private RenderRequest() {
    }

    public static Builder newBuilder(RenderRequest prototype) {
        // Starts an empty builder and merges the prototype into it. copyOnWrite means changes made
        // through the builder leave the prototype as it was.
        return (Builder) ((GeneratedMessageLite.Builder) DEFAULT_INSTANCE.dynamicMethod(MethodToInvoke.NEW_BUILDER, null, null)).mergeFrom(prototype);
    }

    private final void setOutputType(OutputType value) {
        if (value != null) {
            this.presenceBits_ |= 2;
            // Stores the enum's wire number, not the constant. A null argument throws
            // NullPointerException before any bit changes.
            this.outputType_ = value.getNumber();
            return;
        }
        throw null;
    }

    private final void setSource(MapSourceInfo value) {
        if (value != null) {
            this.source_ = value;
            this.presenceBits_ |= 1;
            return;
        }
        throw null;
    }

    private final void addSteps(Step value) {
        if (value != null) {
            if (!this.steps_.isModifiable()) {
                ProtobufList<Step> steps = this.steps_;
                int size = steps.size();
                // Copies the unmodifiable shared list on the first add: capacity 10 when empty,
                // otherwise twice the current size.
                this.steps_ = steps.mutableCopyWithCapacity(size == 0 ? 10 : size << 1);
            }
            this.steps_.add(value);
            return;
        }
        throw null;
    }

    private final void setConfig(ScaleOptions value) {
        if (value != null) {
            this.config = value;
            this.presenceBits_ |= 4;
            return;
        }
        throw null;
    }

    private final void addItems(MapOptions value) {
        if (value != null) {
            if (!this.items_.isModifiable()) {
                ProtobufList<MapOptions> items = this.items_;
                int size = items.size();
                this.items_ = items.mutableCopyWithCapacity(size == 0 ? 10 : size << 1);
            }
            this.items_.add(value);
            return;
        }
        throw null;
    }

    private final void addAllIds(Iterable<? extends Integer> values) {
        // Same growth rule for the int list; addAll then appends each value in iteration order.
        if (!this.ids_.isModifiable()) {
            IntList ids = this.ids_;
            int size = ids.size();
            this.ids_ = ids.mutableCopyWithCapacity(size == 0 ? 10 : size << 1);
        }
        addAll(values, this.ids_);
    }

    public static RenderRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public final ScaleOptions getConfig() {
        ScaleOptions scaleOptions = this.config;
        return scaleOptions == null ? ScaleOptions.getDefaultInstance() : scaleOptions;
    }

    private final void clearConfig() {
        this.config = null;
        // -5 is the bitwise complement of 4, so the AND clears only the config bit; for example, 7
        // becomes 3.
        this.presenceBits_ &= -5;
    }

    private final void clearIds() {
        // Swaps in the shared empty list instead of clearing in place, so the next add copies it
        // again.
        this.ids_ = emptyIntList();
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object unused) {
        switch (method.ordinal()) {
            case 0:
                // Reports the memoized state: 2 until the runtime records a result through case 1,
                // then 1 or 0.
                return Byte.valueOf(this.memoizedIsInitialized);
            case 1:
                this.memoizedIsInitialized = arg0 == null ? (byte) 0 : (byte) 1;
                return null;
            case 2:
                // The class entries give the element types of the steps and items lists, and the
                // verifier lets the runtime check output type numbers.
                return newMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", Step.class, "", MapOptions.class, "", "", OutputType.getDescriptor(), "", ""});
            case 3:
                return new RenderRequest();
            case 4:
                return new Builder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                Parser<RenderRequest> p = memoizedParser;
                if (p == null) {
                    synchronized (RenderRequest.class) {
                        p = memoizedParser;
                        if (p == null) {
                            p = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            memoizedParser = p;
                        }
                    }
                }
                return p;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public final boolean hasSource() {
        // True only after setSource. getSource alone cannot tell an unset source from one equal to
        // the default.
        return (this.presenceBits_ & 1) == 1;
    }

    public final MapSourceInfo getSource() {
        MapSourceInfo mapSourceInfo = this.source_;
        return mapSourceInfo == null ? MapSourceInfo.getDefaultInstance() : mapSourceInfo;
    }
}
