/*
 * Holds a lite protobuf response made of a status number and an optional PhotoMetaList detail,
 * read through getters that never return null. Status decodes wire numbers, and getStatus falls
 * back to GENERAL_ERROR when a number cannot be decoded. The class has no setters; instances come
 * from parser(), which through dynamicMethod builds one shared parser from the registered default
 * instance. dynamicMethod also caches the initialization result in memoizedIsInitialized and
 * supplies a schema that carries the Status verifier.
 */
package com.google.android.m4b.maps.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal.EnumLite;
import com.google.protobuf.Internal.EnumLiteMap;
import com.google.protobuf.Internal.EnumVerifier;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class MetaResponse extends GeneratedMessageLite<MetaResponse, MetaResponse.Builder> implements MessageLiteOrBuilder {
    private static final MetaResponse DEFAULT_INSTANCE;
    private static volatile Parser<MetaResponse> parser;
    private int bitField0_;
    private PhotoMetaList detail_;
    private byte memoizedIsInitialized = 2;
    /**
     * Defaults to 100, so an instance whose status was never set reports GENERAL_ERROR, not
     * SUCCESS.
     */
    private int status_ = 100;

    public enum Status implements EnumLite {
        SUCCESS(0),
        BACKEND_FAILURE(1),
        NOT_FOUND(2),
        /**
         * The number 100 leaves a gap after 2, so forNumber returns null for 3 through 99.
         */
        GENERAL_ERROR(100);
        
        private static final EnumLiteMap<Status> converter = new StatusConverter();
        private final int value;

        Status(int value) {
            this.value = value;
        }

        @Override
        public final int getNumber() {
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

        public static EnumVerifier getVerifier() {
            return StatusVerifier.INSTANCE;
        }
    }

    private MetaResponse() {
    }

    public static final class Builder extends GeneratedMessageLite.Builder<MetaResponse, Builder> implements MessageLiteOrBuilder {
        Builder(byte unused) {
            this();
        }

        private Builder() {
            super(MetaResponse.DEFAULT_INSTANCE);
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
                // Stores 1 for a non-null object and 0 for null; case 0 returns this cached byte,
                // which stays 2 until then.
                if (obj != null) {
                    initialized = true;
                }
                this.memoizedIsInitialized = (byte) (initialized ? 1 : 0);
                return null;
            case 2: {
                // The verifier lets the runtime check the status number against Status.forNumber.
                Object[] objects = {"", "", Status.getVerifier(), ""};
                return newMessageInfo(DEFAULT_INSTANCE, "", objects);
            }
            case 3:
                return new MetaResponse();
            case 4:
                return new Builder((byte) 0);
            case 5:
                return DEFAULT_INSTANCE;
            case 6: {
                Parser<MetaResponse> parserInstance = parser;
                if (parserInstance == null) {
                    synchronized (MetaResponse.class) {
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
        MetaResponse metaResponse = new MetaResponse();
        DEFAULT_INSTANCE = metaResponse;
        registerDefaultInstance(MetaResponse.class, metaResponse);
    }

    public final Status getStatus() {
        // Maps the stored number back to a constant; an unknown number such as 7 gives null here
        // and GENERAL_ERROR on the next line.
        Status forNumber = Status.forNumber(this.status_);
        return forNumber == null ? Status.GENERAL_ERROR : forNumber;
    }

    public final boolean hasDetail() {
        // Bit 2 of bitField0_ marks the detail as present.
        return (this.bitField0_ & 2) == 2;
    }

    public final PhotoMetaList getDetail() {
        PhotoMetaList photoMetaList = this.detail_;
        // Returns the shared default PhotoMetaList when no detail is stored, so callers need no
        // null check; hasDetail tells the two cases apart.
        return photoMetaList == null ? PhotoMetaList.getDefaultInstance() : photoMetaList;
    }

    public static Parser<MetaResponse> parser() {
        // Goes through dynamicMethod case 6, so the first call creates the parser and later calls
        // reuse it.
        return (Parser) DEFAULT_INSTANCE.dynamicMethod(MethodToInvoke.GET_PARSER, null, null);
    }
}
