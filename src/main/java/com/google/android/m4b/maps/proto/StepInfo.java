package com.google.android.m4b.maps.proto;

import com.google.android.m4b.maps.br.aq;
import com.google.android.m4b.maps.br.az;
import com.google.android.m4b.maps.br.cc;
import com.google.android.m4b.maps.br.cj;

import java.util.List;

public final class StepInfo extends aq<StepInfo, StepInfo.Builder> implements cc {
    private static final StepInfo DEFAULT_INSTANCE = new StepInfo();
    private static volatile cj<StepInfo> PARSER;
    private byte memoizedIsInitialized = (byte) 2;
    private Origin origin_;
    private int presenceBits_;
    private az indices_ = A();

    static {
        aq.a(StepInfo.class, DEFAULT_INSTANCE);
    }

    private StepInfo() {
    }

    public static Builder newBuilder() {
        return (Builder) ((aq.a_2) DEFAULT_INSTANCE.a(aq.d_2.NEW_BUILDER, null));
    }

    public static StepInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public final Origin getOrigin() {
        Origin origin = this.origin_;
        return origin == null ? Origin.getDefaultInstance() : origin;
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
                return aq.a(DEFAULT_INSTANCE, "", new Object[]{"", "", ""});
            case 3:
                return new StepInfo();
            case 4:
                return new Builder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                cj<StepInfo> p = PARSER;
                if (p == null) {
                    synchronized (StepInfo.class) {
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

    public final List<Integer> getIndicesList() {
        return this.indices_;
    }

    public static final class Builder extends aq.a_2<StepInfo, StepInfo.Builder> implements cc {
        private Builder() {
            super(StepInfo.DEFAULT_INSTANCE);
        }
    }
}
