package com.google.android.m4b.maps.proto;

import com.google.android.m4b.maps.br.aq;
import com.google.android.m4b.maps.br.bc;
import com.google.android.m4b.maps.br.cc;
import com.google.android.m4b.maps.br.cj;

public final class Photo extends aq<Photo, Photo.Builder> implements cc {
    private static final Photo DEFAULT_INSTANCE;
    private static volatile cj<Photo> parser;
    private String attribution_ = "";
    private int bitField0_;
    private String caption_ = "";
    private int height_;
    private String photoId_ = "";
    private bc<String> tags_ = aq.C();
    private int width_;

    private Photo() {
    }

    public static final class Builder extends aq.a_2<Photo, Builder> implements cc {
        Builder(byte unused) {
            this();
        }

        private Builder() {
            super(Photo.DEFAULT_INSTANCE);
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
                Object[] objects = {"", "", "", "", "", "", ""};
                return aq.a(DEFAULT_INSTANCE, "", objects);
            }
            case 3:
                return new Photo();
            case 4:
                return new Builder((byte) 0);
            case 5:
                return DEFAULT_INSTANCE;
            case 6: {
                cj<Photo> parserInstance = parser;
                if (parserInstance == null) {
                    synchronized (Photo.class) {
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
        Photo photo = new Photo();
        DEFAULT_INSTANCE = photo;
        aq.a(Photo.class, photo);
    }

    public final String getPhotoId() {
        return this.photoId_;
    }

    public final String getTag(int index) {
        return this.tags_.get(index);
    }

    public final int getTagCount() {
        return this.tags_.size();
    }

    public final boolean hasAttribution() {
        return (this.bitField0_ & 2) == 2;
    }

    public final String getAttribution() {
        return this.attribution_;
    }

    public final boolean hasCaption() {
        return (this.bitField0_ & 4) == 4;
    }

    public final String getCaption() {
        return this.caption_;
    }

    public final boolean hasWidth() {
        return (this.bitField0_ & 8) == 8;
    }

    public final int getWidth() {
        return this.width_;
    }

    public final boolean hasHeight() {
        return (this.bitField0_ & 16) == 16;
    }

    public final int getHeight() {
        return this.height_;
    }
}
