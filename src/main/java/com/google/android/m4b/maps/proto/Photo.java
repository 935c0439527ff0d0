/*
 * Holds a lite protobuf message that describes one photo: an id, a repeated list of string tags,
 * an attribution, a caption, and an integer width and height. Only getters are public, so values
 * arrive through parsing. The presence of the attribution, caption, width and height is read from
 * bits in bitField0_. dynamicMethod serves the protobuf runtime, always reports the message as
 * initialized, and creates one shared parser on first use.
 */
package com.google.android.m4b.maps.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal.ProtobufList;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class Photo extends GeneratedMessageLite<Photo, Photo.Builder> implements MessageLiteOrBuilder {
    private static final Photo DEFAULT_INSTANCE;
    private static volatile Parser<Photo> parser;
    private String attribution_ = "";
    private int bitField0_;
    private String caption_ = "";
    private int height_;
    private String photoId_ = "";
    /**
     * Starts as the library's shared empty list, so getTagCount returns 0 on a photo that has not
     * been parsed.
     */
    private ProtobufList<String> tags_ = emptyProtobufList();
    private int width_;

    private Photo() {
    }

    public static final class Builder extends GeneratedMessageLite.Builder<Photo, Builder> implements MessageLiteOrBuilder {
        Builder(byte unused) {
            this();
        }

        private Builder() {
            super(Photo.DEFAULT_INSTANCE);
        }
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object obj, Object unused) {
        // Cases follow the ordinals of MethodToInvoke.
        switch (method.ordinal()) {
            case 0:
                // Always reports the message as initialized and keeps no per-instance cache.
                return (byte) 1;
            case 1:
                return null;
            case 2: {
                Object[] objects = {"", "", "", "", "", "", ""};
                return newMessageInfo(DEFAULT_INSTANCE, "", objects);
            }
            case 3:
                return new Photo();
            case 4:
                return new Builder((byte) 0);
            case 5:
                return DEFAULT_INSTANCE;
            case 6: {
                // Double-checked creation: the volatile field is read once, then read again under
                // the class lock, so only one parser is ever stored.
                Parser<Photo> parserInstance = parser;
                if (parserInstance == null) {
                    synchronized (Photo.class) {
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
        Photo photo = new Photo();
        DEFAULT_INSTANCE = photo;
        registerDefaultInstance(Photo.class, photo);
    }

    public final String getPhotoId() {
        return this.photoId_;
    }

    /**
     * The index must lie between 0 and getTagCount() minus 1; outside that range the list's get
     * throws IndexOutOfBoundsException.
     */
    public final String getTag(int index) {
        return this.tags_.get(index);
    }

    public final int getTagCount() {
        return this.tags_.size();
    }

    /**
     * Bits 2, 4, 8 and 16 mark the attribution, caption, width and height; a getter still returns
     * the field's initial value when its bit is clear.
     */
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

    /**
     * Returns 0 when the width is unset; check hasWidth to tell an unset width from a real 0.
     */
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
