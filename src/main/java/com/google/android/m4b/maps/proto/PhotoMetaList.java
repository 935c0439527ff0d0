/*
 * Holds a lite protobuf page of Photo items together with a token string, a total count, an
 * offset, a completion flag and an optional SubMessage extra. The token is the only field with a
 * setter, reached through newBuilder and a Builder that copies on write. The other fields come
 * from parsing through parser(). dynamicMethod gives the runtime a schema that names Photo.class
 * for the repeated items, caches the initialization result, and creates one shared parser on first
 * use.
 */
package com.google.android.m4b.maps.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal.ProtobufList;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.util.List;

public final class PhotoMetaList extends GeneratedMessageLite<PhotoMetaList, PhotoMetaList.Builder> implements MessageLiteOrBuilder {
    private static final PhotoMetaList DEFAULT_INSTANCE;
    private static volatile Parser<PhotoMetaList> parser;
    /**
     * Bit 1 marks token_ as set and bit 8 marks extra_; no other field has a presence test here.
     */
    private int bitField0_;
    private ProtobufList<Photo> items_ = emptyProtobufList();
    private boolean complete_;
    private SubMessage extra_;
    /**
     * Stays 2 until dynamicMethod case 1 stores 1 for a non-null object or 0 for null.
     */
    private byte memoizedIsInitialized = 2;
    private int offset_;
    private String token_ = "";
    private int total_;

    private PhotoMetaList() {
    }

    public static final class Builder extends GeneratedMessageLite.Builder<PhotoMetaList, Builder> implements MessageLiteOrBuilder {
        Builder(byte unused) {
            this();
        }

        public final Builder setToken(String token) {
            // Gives the builder its own copy before the write, so messages it has already built
            // are not changed.
            copyOnWrite();
            ((PhotoMetaList) this.instance).setToken(token);
            return this;
        }

        private Builder() {
            super(PhotoMetaList.DEFAULT_INSTANCE);
        }
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object obj, Object unused) {
        boolean initialized = false;
        // Cases follow the ordinals of MethodToInvoke.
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
                // Photo.class tells the runtime which message type to create for each element of
                // items_.
                Object[] objects = {"", "", "", Photo.class, "", "", "", ""};
                return newMessageInfo(DEFAULT_INSTANCE, "", objects);
            }
            case 3:
                return new PhotoMetaList();
            case 4:
                return new Builder((byte) 0);
            case 5:
                return DEFAULT_INSTANCE;
            case 6: {
                Parser<PhotoMetaList> parserInstance = parser;
                if (parserInstance == null) {
                    synchronized (PhotoMetaList.class) {
                        parserInstance = parser;
                        if (parserInstance == null) {
                            // Built only once under the class lock; later calls take the fast path
                            // and return the same parser.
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
        PhotoMetaList photoMetaList = new PhotoMetaList();
        DEFAULT_INSTANCE = photoMetaList;
        registerDefaultInstance(PhotoMetaList.class, photoMetaList);
    }

    private void setToken(String token) {
        if (token != null) {
            this.bitField0_ |= 1;
            this.token_ = token;
            return;
        }
        // A null token throws NullPointerException before the bit or token_ changes.
        throw null;
    }

    public final String getToken() {
        return this.token_;
    }

    /**
     * Returns the stored list itself rather than a copy made here.
     */
    public final List<Photo> getItemsList() {
        return this.items_;
    }

    public final int getItemsCount() {
        return this.items_.size();
    }

    /**
     * Valid for indexes 0 through getItemsCount() minus 1; the list's get throws
     * IndexOutOfBoundsException outside that range.
     */
    public final Photo getItem(int index) {
        return this.items_.get(index);
    }

    public final int getTotal() {
        // Comes from parsing only; it is independent of getItemsCount and has no presence bit.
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
        // Falls back to SubMessage's shared default, so the result is never null; hasExtra tells
        // whether one was stored.
        return subMessage == null ? SubMessage.getDefaultInstance() : subMessage;
    }

    public static PhotoMetaList getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<PhotoMetaList> parser() {
        // Goes through dynamicMethod case 6, so the first call creates the parser and later calls
        // reuse it.
        return (Parser) DEFAULT_INSTANCE.dynamicMethod(MethodToInvoke.GET_PARSER, null, null);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.dynamicMethod(MethodToInvoke.NEW_BUILDER, null, null);
    }
}
