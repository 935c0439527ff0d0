package com.google.android.m4b.maps.proto;

import com.google.android.m4b.maps.br.aq;
import com.google.android.m4b.maps.br.cc;
import com.google.android.m4b.maps.br.cj;

public final class Location2 extends aq<Location2, Location2.Builder> implements cc {
    private static final Location2 DEFAULT_INSTANCE;
    private static volatile cj<Location2> parser;
    private SubMessage bounds_;
    private int bitField0_;
    private LocationInfo location_;
    private byte memoizedIsInitialized = 2;
    private int zoom_;

    private Location2() {
    }

    public static final class Builder extends aq.a_2<Location2, Builder> implements cc {
        Builder(byte unused) {
            this();
        }

        public final Builder setZoom(int zoom) {
            j();
            ((Location2) this.a).setZoom(zoom);
            return this;
        }

        public final Builder setLocation(LocationInfo locationInfo) {
            j();
            ((Location2) this.a).setLocation(locationInfo);
            return this;
        }

        public final Builder setBounds(SubMessage subMessage) {
            j();
            ((Location2) this.a).setBounds(subMessage);
            return this;
        }

        private Builder() {
            super(Location2.DEFAULT_INSTANCE);
        }
    }

    @Override // com.google.android.m4b.maps.br.aq
    protected final Object a(aq.d_2 method, Object obj) {
        boolean initialized = false;
        // Cases follow the ordinals of aq.d_2.
        switch (method.ordinal()) {
            case 0:
                return Byte.valueOf(this.memoizedIsInitialized);
            case 1:
                if (obj != null) {
                    initialized = true;
                }
                this.memoizedIsInitialized = (byte) (initialized ? 1 : 0);
                return null;
            case 2: {
                Object[] objects = {"", "", "", ""};
                return aq.a(DEFAULT_INSTANCE, "", objects);
            }
            case 3:
                return new Location2();
            case 4:
                return new Builder((byte) 0);
            case 5:
                return DEFAULT_INSTANCE;
            case 6: {
                cj<Location2> parserInstance = parser;
                if (parserInstance == null) {
                    synchronized (Location2.class) {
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
        Location2 location2 = new Location2();
        DEFAULT_INSTANCE = location2;
        aq.a(Location2.class, location2);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.a(aq.d_2.NEW_BUILDER, (Object) null);
    }

    private void setZoom(int zoom) {
        this.bitField0_ |= 1;
        this.zoom_ = zoom;
    }

    private void setLocation(LocationInfo locationInfo) {
        if (locationInfo != null) {
            this.location_ = locationInfo;
            this.bitField0_ |= 2;
            return;
        }
        throw null;
    }

    private void setBounds(SubMessage subMessage) {
        if (subMessage != null) {
            this.bounds_ = subMessage;
            this.bitField0_ |= 4;
            return;
        }
        throw null;
    }
}
