package com.google.android.m4b.maps.proto;

import com.google.android.m4b.maps.br.aq;
import com.google.android.m4b.maps.br.bc;
import com.google.android.m4b.maps.br.cc;
import com.google.android.m4b.maps.br.cj;

import java.util.List;

public final class PhotoMetaList extends aq<PhotoMetaList, PhotoMetaList.Builder> implements cc {
    private static final PhotoMetaList DEFAULT_INSTANCE;
    private static volatile cj<PhotoMetaList> parser;
    private int bitField0_;
    private bc<Photo> items_ = aq.C();
    private boolean complete_;
    private SubMessage extra_;
    private byte memoizedIsInitialized = 2;
    private int offset_;
    private String token_ = "";
    private int total_;

    private PhotoMetaList() {
    }

    public static final class Builder extends aq.a_2<PhotoMetaList, Builder> implements cc {
        Builder(byte unused) {
            this();
        }

        public final Builder setToken(String token) {
            j();
            ((PhotoMetaList) this.a).setToken(token);
            return this;
        }

        private Builder() {
            super(PhotoMetaList.DEFAULT_INSTANCE);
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
                Object[] objects = {"", "", "", Photo.class, "", "", "", ""};
                return aq.a(DEFAULT_INSTANCE, "", objects);
            }
            case 3:
                return new PhotoMetaList();
            case 4:
                return new Builder((byte) 0);
            case 5:
                return DEFAULT_INSTANCE;
            case 6: {
                cj<PhotoMetaList> parserInstance = parser;
                if (parserInstance == null) {
                    synchronized (PhotoMetaList.class) {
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
        PhotoMetaList photoMetaList = new PhotoMetaList();
        DEFAULT_INSTANCE = photoMetaList;
        aq.a(PhotoMetaList.class, photoMetaList);
    }

    private void setToken(String token) {
        if (token != null) {
            this.bitField0_ |= 1;
            this.token_ = token;
            return;
        }
        throw null;
    }

    public final String getToken() {
        return this.token_;
    }

    public final List<Photo> getItemsList() {
        return this.items_;
    }

    public final int getItemsCount() {
        return this.items_.size();
    }

    public final Photo getItem(int index) {
        return this.items_.get(index);
    }

    public final int getTotal() {
        return this.total_;
    }

    public final boolean isComplete() {
        return this.complete_;
    }

    public final boolean hasExtra() {
        return (this.bitField0_ & 8) == 8;
    }

    public final SubMessage getExtra() {
        SubMessage subMessage = this.extra_;
        return subMessage == null ? SubMessage.getDefaultInstance() : subMessage;
    }

    public static PhotoMetaList getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static cj<PhotoMetaList> parser() {
        return (cj) DEFAULT_INSTANCE.a(aq.d_2.GET_PARSER, (Object) null);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.a(aq.d_2.NEW_BUILDER, (Object) null);
    }
}
