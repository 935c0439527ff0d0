package com.google.android.m4b.maps.proto;

import com.google.android.m4b.maps.br.aq;
import com.google.android.m4b.maps.br.av;
import com.google.android.m4b.maps.br.aw;
import com.google.android.m4b.maps.br.az;
import com.google.android.m4b.maps.br.bc;
import com.google.android.m4b.maps.br.cc;
import com.google.android.m4b.maps.br.cj;

public final class RenderRequest extends aq<RenderRequest, RenderRequest.Builder> implements cc {
    private static final RenderRequest DEFAULT_INSTANCE = new RenderRequest();
    private static volatile cj<RenderRequest> memoizedParser;
    private ScaleOptions config;
    private az ids_ = A();
    private bc<MapOptions> items_ = C();
    private byte memoizedIsInitialized = (byte) 2;
    private int memoizedSerializedSize = -1;
    private int outputType_;
    private int presenceBits_;
    private MapSourceInfo source_;
    private bc<Step> steps_ = C();

    public enum OutputType implements av {
        OUTPUT_IMAGE(0),
        OUTPUT_COPYRIGHTS(5);
        
        private static final aw<OutputType> internalValueMap = new ModeTypeConverter();
        private final int value;

        private OutputType(int value) {
            this.value = value;
        }

        @Override
        public final int a() {
            return this.value;
        }

        public static OutputType forNumber(int i) {
            switch (i) {
                case 0:
                    return OUTPUT_IMAGE;
                case 5:
                    return OUTPUT_COPYRIGHTS;
                default:
                    return null;
            }
        }

        public static com.google.android.m4b.maps.br.ax getDescriptor() {
            return ModeVerifier.INSTANCE;
        }
    }

    public static final class Builder extends aq.a_2<RenderRequest, RenderRequest.Builder> implements cc {
        private Builder() {
            super(RenderRequest.DEFAULT_INSTANCE);
        }

        public final Builder setOutputType(OutputType value) {
            j();
            ((RenderRequest) this.a).setOutputType(value);
            return this;
        }

        public final Builder setSource(MapSourceInfo value) {
            j();
            ((RenderRequest) this.a).setSource(value);
            return this;
        }

        public final Builder addSteps(Step value) {
            j();
            ((RenderRequest) this.a).addSteps(value);
            return this;
        }

        public final Builder setConfig(ScaleOptions value) {
            j();
            ((RenderRequest) this.a).setConfig(value);
            return this;
        }

        public final Builder addItems(MapOptions value) {
            j();
            ((RenderRequest) this.a).addItems(value);
            return this;
        }

        public final Builder addAllIds(Iterable<? extends Integer> values) {
            j();
            ((RenderRequest) this.a).addAllIds(values);
            return this;
        }

        public final ScaleOptions getConfig() {
            return ((RenderRequest) this.a).getConfig();
        }

        public final Builder clearConfig() {
            j();
            ((RenderRequest) this.a).clearConfig();
            return this;
        }

        public final Builder clearIds() {
            j();
            ((RenderRequest) this.a).clearIds();
            return this;
        }
    }

    static {
        aq.a(RenderRequest.class, DEFAULT_INSTANCE);
    }

    private RenderRequest() {
    }

    public static Builder newBuilder(RenderRequest prototype) {
        return (Builder) ((aq.a_2) DEFAULT_INSTANCE.a(aq.d_2.NEW_BUILDER, null)).a(prototype);
    }

    private final void setOutputType(OutputType value) {
        if (value != null) {
            this.presenceBits_ |= 2;
            this.outputType_ = value.a();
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
            if (!this.steps_.a()) {
                bc<Step> steps = this.steps_;
                int size = steps.size();
                this.steps_ = steps.a(size == 0 ? 10 : size << 1);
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
            if (!this.items_.a()) {
                bc<MapOptions> items = this.items_;
                int size = items.size();
                this.items_ = items.a(size == 0 ? 10 : size << 1);
            }
            this.items_.add(value);
            return;
        }
        throw null;
    }

    private final void addAllIds(Iterable<? extends Integer> values) {
        if (!this.ids_.a()) {
            az ids = this.ids_;
            int size = ids.size();
            this.ids_ = ids.b(size == 0 ? 10 : size << 1);
        }
        com.google.android.m4b.maps.br.a_2.a(values, this.ids_);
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
        this.presenceBits_ &= -5;
    }

    private final void clearIds() {
        this.ids_ = A();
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
                return aq.a(DEFAULT_INSTANCE, "", new Object[]{"", "", Step.class, "", MapOptions.class, "", "", OutputType.getDescriptor(), "", ""});
            case 3:
                return new RenderRequest();
            case 4:
                return new Builder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                cj<RenderRequest> p = memoizedParser;
                if (p == null) {
                    synchronized (RenderRequest.class) {
                        p = memoizedParser;
                        if (p == null) {
                            p = new com.google.android.m4b.maps.br.d_2<>(DEFAULT_INSTANCE);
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
        return (this.presenceBits_ & 1) == 1;
    }

    public final MapSourceInfo getSource() {
        MapSourceInfo mapSourceInfo = this.source_;
        return mapSourceInfo == null ? MapSourceInfo.getDefaultInstance() : mapSourceInfo;
    }
}
