package com.google.android.m4b.maps.proto;

import com.google.android.m4b.maps.br.aq;
import com.google.android.m4b.maps.br.az;
import com.google.android.m4b.maps.br.cc;
import com.google.android.m4b.maps.br.cj;

public final class LayerInfo extends aq<LayerInfo, LayerInfo.Builder> implements cc {
    private static final LayerInfo DEFAULT_INSTANCE = new LayerInfo();
    private static volatile cj<LayerInfo> PARSER;
    private byte memoizedIsInitialized = (byte) 2;
    private int presenceBits_;
    private az segments_ = A();
    private int tileCount_;
    private int tileSize_;
    private int zoomLevel_;

    public static final class Builder extends aq.a_2<LayerInfo, LayerInfo.Builder> implements cc {
        private Builder() {
            super(LayerInfo.DEFAULT_INSTANCE);
        }
    }

    static {
        aq.a(LayerInfo.class, DEFAULT_INSTANCE);
    }

    private LayerInfo() {
    }

    public final int getZoomLevel() {
        return this.zoomLevel_;
    }

    public final int getSegment(int index) {
        return this.segments_.c(index);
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
                return aq.a(DEFAULT_INSTANCE, "", new Object[]{"", "", "", "", ""});
            case 3:
                return new LayerInfo();
            case 4:
                return new Builder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                cj<LayerInfo> p = PARSER;
                if (p == null) {
                    synchronized (LayerInfo.class) {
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
