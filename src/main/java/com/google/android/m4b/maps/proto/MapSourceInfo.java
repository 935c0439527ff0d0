/*
 * Names the map source behind a message as an enum number and holds an ordered list of
 * StyleOptions entries. MapSource maps numbers to constants, returning null for numbers it does
 * not list. Its verifier goes into the message info so the runtime can check the source field.
 * Entries are added through Builder.addEntries, which copies the instance and then calls the
 * private addEntries, and that grows the list on demand. newBuilder(prototype) starts a builder
 * from an existing message so callers can derive a changed copy.
 */
package com.google.android.m4b.maps.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal.EnumLite;
import com.google.protobuf.Internal.EnumLiteMap;
import com.google.protobuf.Internal.ProtobufList;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class MapSourceInfo extends GeneratedMessageLite<MapSourceInfo, MapSourceInfo.Builder> implements MessageLiteOrBuilder {
    private static final MapSourceInfo DEFAULT_INSTANCE = new MapSourceInfo();
    private static volatile Parser<MapSourceInfo> PARSER;
    private ProtobufList<StyleOptions> entries_ = emptyProtobufList();
    private byte memoizedIsInitialized = (byte) 2;
    private int presenceBits_;
    /**
     * Stored as the MapSource wire number, not the constant; 0 corresponds to MAP_SOURCE_UNKNOWN.
     */
    private int source_;

    public enum MapSource implements EnumLite {
        MAP_SOURCE_UNKNOWN(0),
        MAP_SOURCE_ANDROID_API_V2(322);
        
        private static final EnumLiteMap<MapSource> internalValueMap = new LayerTypeConverter();
        private final int value;

        private MapSource(int value) {
            this.value = value;
        }

        @Override
        public final int getNumber() {
            return this.value;
        }

        public static MapSource forNumber(int i) {
            // Only 0 and 322 are listed. Any other number, such as 1, yields null, so callers must
            // handle a null result.
            switch (i) {
                case 0:
                    return MAP_SOURCE_UNKNOWN;
                case 322:
                    return MAP_SOURCE_ANDROID_API_V2;
                default:
                    return null;
            }
        }

        /**
         * Returns a verifier, not a descriptor. This is the object that dynamicMethod passes into
         * the message info.
         */
        public static com.google.protobuf.Internal.EnumVerifier getDescriptor() {
            return LayerVerifier.INSTANCE;
        }
    }

    public static final class Builder extends GeneratedMessageLite.Builder<MapSourceInfo, MapSourceInfo.Builder> implements MessageLiteOrBuilder {
        private Builder() {
            super(MapSourceInfo.DEFAULT_INSTANCE);
        }

        public final Builder addEntries(StyleOptions value) {
            copyOnWrite();
            ((MapSourceInfo) this.instance).addEntries(value);
            return this;
        }
    }

    static {
        registerDefaultInstance(MapSourceInfo.class, DEFAULT_INSTANCE);
    }

    private MapSourceInfo() {
    }

    public static Builder newBuilder() {
        return (Builder) ((GeneratedMessageLite.Builder) DEFAULT_INSTANCE.dynamicMethod(MethodToInvoke.NEW_BUILDER, null, null));
    }

    public static Builder newBuilder(MapSourceInfo prototype) {
        // Creates an empty builder and merges the prototype into it, so the builder starts with
        // the prototype's source and entries.
        return (Builder) ((GeneratedMessageLite.Builder) DEFAULT_INSTANCE.dynamicMethod(MethodToInvoke.NEW_BUILDER, null, null)).mergeFrom(prototype);
    }

    private final void addEntries(StyleOptions value) {
        // A null entry throws NullPointerException before the list is copied or grown.
        if (value != null) {
            if (!this.entries_.isModifiable()) {
                ProtobufList<StyleOptions> entries = this.entries_;
                int size = entries.size();
                // The first add on the shared empty list copies it with room for 10. A non-empty
                // unmodifiable list of 4 would become mutable with room for 8.
                this.entries_ = entries.mutableCopyWithCapacity(size == 0 ? 10 : size << 1);
            }
            this.entries_.add(value);
            return;
        }
        throw null;
    }

    public static MapSourceInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object unused) {
        switch (method.ordinal()) {
            case 0:
                return Byte.valueOf(this.memoizedIsInitialized);
            case 1:
                this.memoizedIsInitialized = arg0 == null ? (byte) 0 : (byte) 1;
                return null;
            case 2:
                // The class entry gives the runtime the element type of the entries list, and
                // MapSource.getDescriptor supplies the verifier for source numbers.
                return newMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", MapSource.getDescriptor(), "", StyleOptions.class});
            case 3:
                return new MapSourceInfo();
            case 4:
                return new Builder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                Parser<MapSourceInfo> p = PARSER;
                if (p == null) {
                    synchronized (MapSourceInfo.class) {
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
}
