/*
 * Holds a lite protobuf message with a map type, stored as its wire number, and an int scale; each
 * field is tracked by a presence bit in bitField0_. MapType pairs each constant with a fixed
 * number and decodes numbers through forNumber. The message schema hands the MapType verifier to
 * the runtime. Builder setters copy on write and then call the private setters. dynamicMethod
 * serves the runtime's requests, and the static block registers DEFAULT_INSTANCE before any
 * builder can use it.
 */
package com.google.android.m4b.maps.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal.EnumLite;
import com.google.protobuf.Internal.EnumLiteMap;
import com.google.protobuf.Internal.EnumVerifier;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class MapOptions extends GeneratedMessageLite<MapOptions, MapOptions.Builder> implements MessageLiteOrBuilder {
    private static final MapOptions DEFAULT_INSTANCE;
    private static volatile Parser<MapOptions> parser;
    /**
     * Bit 1 marks mapType_ as set and bit 2 marks scale_.
     */
    private int bitField0_;
    /**
     * Holds the enum's number, not the constant; for example, TYPE_TERRAIN is stored as 3.
     */
    private int mapType_;
    private int scale_;

    public enum MapType implements EnumLite {
        TYPE_MAP(0),
        TYPE_SATELLITE_IMAGERY(1),
        /**
         * The numbers skip 2, so forNumber(2) returns null and the verifier rejects 2.
         */
        TYPE_TERRAIN(3),
        TYPE_PLAIN_TERRAIN(4);
        
        private static final EnumLiteMap<MapType> converter = new MapTypeConverter();
        private final int value;

        MapType(int value) {
            this.value = value;
        }

        @Override
        public final int getNumber() {
            return this.value;
        }

        /**
         * Returns null for any number other than 0, 1, 3 and 4; for example, 5 fails every test
         * and reaches the null return.
         */
        public static MapType forNumber(int number) {
            if (number == 0) {
                return TYPE_MAP;
            }
            if (number == 1) {
                return TYPE_SATELLITE_IMAGERY;
            }
            if (number == 3) {
                return TYPE_TERRAIN;
            }
            if (number != 4) {
                return null;
            }
            return TYPE_PLAIN_TERRAIN;
        }

        public static EnumVerifier getVerifier() {
            return MapTypeVerifier.INSTANCE;
        }
    }

    private MapOptions() {
    }

    public static final class Builder extends GeneratedMessageLite.Builder<MapOptions, Builder> implements MessageLiteOrBuilder {
        Builder(byte unused) {
            this();
        }

        public final Builder setScale(int scale) {
            copyOnWrite();
            ((MapOptions) this.instance).setScale(scale);
            return this;
        }

        public final Builder setMapType(MapType mapType) {
            copyOnWrite();
            ((MapOptions) this.instance).setMapType(mapType);
            return this;
        }

        private Builder() {
            super(MapOptions.DEFAULT_INSTANCE);
        }
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object obj, Object unused) {
        // Cases follow the ordinals of MethodToInvoke.
        switch (method.ordinal()) {
            case 0:
                // Always reports the message as initialized and keeps no per-instance cache, so
                // case 1 has nothing to store.
                return (byte) 1;
            case 1:
                return null;
            case 2: {
                // The MapType verifier lets the runtime check mapType numbers against forNumber.
                Object[] objects = {"", "", MapType.getVerifier(), ""};
                return newMessageInfo(DEFAULT_INSTANCE, "", objects);
            }
            case 3:
                return new MapOptions();
            case 4:
                return new Builder((byte) 0);
            case 5:
                return DEFAULT_INSTANCE;
            case 6: {
                Parser<MapOptions> parserInstance = parser;
                if (parserInstance == null) {
                    synchronized (MapOptions.class) {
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
        MapOptions mapOptions = new MapOptions();
        DEFAULT_INSTANCE = mapOptions;
        registerDefaultInstance(MapOptions.class, mapOptions);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.dynamicMethod(MethodToInvoke.NEW_BUILDER, null, null);
    }

    private void setScale(int scale) {
        // Scale takes any int, including 0 and negatives; the bit records that it was set even
        // when the value equals the default.
        this.bitField0_ |= 2;
        this.scale_ = scale;
    }

    private void setMapType(MapType mapType) {
        if (mapType != null) {
            this.bitField0_ |= 1;
            this.mapType_ = mapType.getNumber();
            return;
        }
        // A null MapType throws NullPointerException before any bit or value is written.
        throw null;
    }
}
