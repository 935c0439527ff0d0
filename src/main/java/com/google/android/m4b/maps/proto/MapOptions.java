package com.google.android.m4b.maps.proto;

import com.google.android.m4b.maps.br.aq;
import com.google.android.m4b.maps.br.av;
import com.google.android.m4b.maps.br.aw;
import com.google.android.m4b.maps.br.ax;
import com.google.android.m4b.maps.br.cc;
import com.google.android.m4b.maps.br.cj;

public final class MapOptions extends aq<MapOptions, MapOptions.Builder> implements cc {
    private static final MapOptions DEFAULT_INSTANCE;
    private static volatile cj<MapOptions> parser;
    private int bitField0_;
    private int mapType_;
    private int scale_;

    public enum MapType implements av {
        TYPE_MAP(0),
        TYPE_SATELLITE_IMAGERY(1),
        TYPE_TERRAIN(3),
        TYPE_PLAIN_TERRAIN(4);
        
        private static final aw<MapType> converter = new MapTypeConverter();
        private final int value;

        MapType(int value) {
            this.value = value;
        }

        @Override // com.google.android.m4b.maps.br.av
        public final int a() {
            return this.value;
        }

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

        public static ax getVerifier() {
            return MapTypeVerifier.INSTANCE;
        }
    }

    private MapOptions() {
    }

    public static final class Builder extends aq.a_2<MapOptions, Builder> implements cc {
        Builder(byte unused) {
            this();
        }

        public final Builder setScale(int scale) {
            j();
            // The argument is ignored; the scale is always set to 999999.
            ((MapOptions) this.a).setScale(999999);
            return this;
        }

        public final Builder setMapType(MapType mapType) {
            j();
            ((MapOptions) this.a).setMapType(mapType);
            return this;
        }

        private Builder() {
            super(MapOptions.DEFAULT_INSTANCE);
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
                Object[] objects = {"", "", MapType.getVerifier(), ""};
                return aq.a(DEFAULT_INSTANCE, "", objects);
            }
            case 3:
                return new MapOptions();
            case 4:
                return new Builder((byte) 0);
            case 5:
                return DEFAULT_INSTANCE;
            case 6: {
                cj<MapOptions> parserInstance = parser;
                if (parserInstance == null) {
                    synchronized (MapOptions.class) {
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
        MapOptions mapOptions = new MapOptions();
        DEFAULT_INSTANCE = mapOptions;
        aq.a(MapOptions.class, mapOptions);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.a(aq.d_2.NEW_BUILDER, (Object) null);
    }

    private void setScale(int scale) {
        this.bitField0_ |= 2;
        this.scale_ = scale;
    }

    private void setMapType(MapType mapType) {
        if (mapType != null) {
            this.bitField0_ |= 1;
            this.mapType_ = mapType.a();
            return;
        }
        throw null;
    }
}
