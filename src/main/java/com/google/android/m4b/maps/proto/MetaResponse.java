package com.google.android.m4b.maps.proto;

import com.google.android.m4b.maps.br.aq;
import com.google.android.m4b.maps.br.av;
import com.google.android.m4b.maps.br.aw;
import com.google.android.m4b.maps.br.ax;
import com.google.android.m4b.maps.br.cc;
import com.google.android.m4b.maps.br.cj;

public final class MetaResponse extends aq<MetaResponse, MetaResponse.Builder> implements cc {
    private static final MetaResponse DEFAULT_INSTANCE;
    private static volatile cj<MetaResponse> parser;
    private int bitField0_;
    private PhotoMetaList detail_;
    private byte memoizedIsInitialized = 2;
    private int status_ = 100;

    public enum Status implements av {
        SUCCESS(0),
        BACKEND_FAILURE(1),
        NOT_FOUND(2),
        GENERAL_ERROR(100);
        
        private static final aw<Status> converter = new StatusConverter();
        private final int value;

        Status(int value) {
            this.value = value;
        }

        @Override // com.google.android.m4b.maps.br.av
        public final int a() {
            return this.value;
        }

        public static Status forNumber(int number) {
            if (number == 0) {
                return SUCCESS;
            }
            if (number == 1) {
                return BACKEND_FAILURE;
            }
            if (number == 2) {
                return NOT_FOUND;
            }
            if (number != 100) {
                return null;
            }
            return GENERAL_ERROR;
        }

        public static ax getVerifier() {
            return StatusVerifier.INSTANCE;
        }
    }

    private MetaResponse() {
    }

    public static final class Builder extends aq.a_2<MetaResponse, Builder> implements cc {
        Builder(byte unused) {
            this();
        }

        private Builder() {
            super(MetaResponse.DEFAULT_INSTANCE);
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
                Object[] objects = {"", "", Status.getVerifier(), ""};
                return aq.a(DEFAULT_INSTANCE, "", objects);
            }
            case 3:
                return new MetaResponse();
            case 4:
                return new Builder((byte) 0);
            case 5:
                return DEFAULT_INSTANCE;
            case 6: {
                cj<MetaResponse> parserInstance = parser;
                if (parserInstance == null) {
                    synchronized (MetaResponse.class) {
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
        MetaResponse metaResponse = new MetaResponse();
        DEFAULT_INSTANCE = metaResponse;
        aq.a(MetaResponse.class, metaResponse);
    }

    public final Status getStatus() {
        Status forNumber = Status.forNumber(this.status_);
        return forNumber == null ? Status.GENERAL_ERROR : forNumber;
    }

    public final boolean hasDetail() {
        return (this.bitField0_ & 2) == 2;
    }

    public final PhotoMetaList getDetail() {
        PhotoMetaList photoMetaList = this.detail_;
        return photoMetaList == null ? PhotoMetaList.getDefaultInstance() : photoMetaList;
    }

    public static cj<MetaResponse> parser() {
        return (cj) DEFAULT_INSTANCE.a(aq.d_2.GET_PARSER, (Object) null);
    }
}
