package com.google.android.m4b.maps.proto;

import com.google.android.m4b.maps.br.aq;
import com.google.android.m4b.maps.br.av;
import com.google.android.m4b.maps.br.aw;
import com.google.android.m4b.maps.br.bc;
import com.google.android.m4b.maps.br.cc;
import com.google.android.m4b.maps.br.cj;

public final class MapSourceInfo extends aq<MapSourceInfo, MapSourceInfo.Builder> implements cc {
    private static final MapSourceInfo DEFAULT_INSTANCE = new MapSourceInfo();
    private static volatile cj<MapSourceInfo> PARSER;
    private bc<StyleOptions> entries_ = C();
    private byte memoizedIsInitialized = (byte) 2;
    private int presenceBits_;
    private int source_;

    public enum MapSource implements av {
        MAP_SOURCE_UNKNOWN(0),
        MAP_SOURCE_ANDROID_API_V2(322);
        
        private static final aw<MapSource> internalValueMap = new LayerTypeConverter();
        private final int value;

        private MapSource(int value) {
            this.value = value;
        }

        @Override
        public final int a() {
            return this.value;
        }

        public static MapSource forNumber(int i) {
            switch (i) {
                case 0:
                    return MAP_SOURCE_UNKNOWN;
                case 322:
                    return MAP_SOURCE_ANDROID_API_V2;
                default:
                    return null;
            }
        }

        public static com.google.android.m4b.maps.br.ax getDescriptor() {
            return LayerVerifier.INSTANCE;
        }
    }

    public static final class Builder extends aq.a_2<MapSourceInfo, MapSourceInfo.Builder> implements cc {
        private Builder() {
            super(MapSourceInfo.DEFAULT_INSTANCE);
        }

        public final Builder addEntries(StyleOptions value) {
            j();
            ((MapSourceInfo) this.a).addEntries(value);
            return this;
        }
    }

    static {
        aq.a(MapSourceInfo.class, DEFAULT_INSTANCE);
    }

    private MapSourceInfo() {
    }

    public static Builder newBuilder() {
        return (Builder) ((aq.a_2) DEFAULT_INSTANCE.a(aq.d_2.NEW_BUILDER, null));
    }

    public static Builder newBuilder(MapSourceInfo prototype) {
        return (Builder) ((aq.a_2) DEFAULT_INSTANCE.a(aq.d_2.NEW_BUILDER, null)).a(prototype);
    }

    private final void addEntries(StyleOptions value) {
        if (value != null) {
            if (!this.entries_.a()) {
                bc<StyleOptions> entries = this.entries_;
                int size = entries.size();
                this.entries_ = entries.a(size == 0 ? 10 : size << 1);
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
    protected final Object a(aq.d_2 method, Object arg0) {
        switch (method.ordinal()) {
            case 0:
                return Byte.valueOf(this.memoizedIsInitialized);
            case 1:
                this.memoizedIsInitialized = arg0 == null ? (byte) 0 : (byte) 1;
                return null;
            case 2:
                return aq.a(DEFAULT_INSTANCE, "", new Object[]{"", "", MapSource.getDescriptor(), "", StyleOptions.class});
            case 3:
                return new MapSourceInfo();
            case 4:
                return new Builder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                cj<MapSourceInfo> p = PARSER;
                if (p == null) {
                    synchronized (MapSourceInfo.class) {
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
}
