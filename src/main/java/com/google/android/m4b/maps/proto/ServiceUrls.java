/*
 * Holds a lite protobuf message of service settings: a name, three endpoint URLs, two key strings
 * and two tag strings. The URL fields start with non-empty defaults, so a message that never
 * received them still yields endpoints, while the other strings start from their initial values.
 * There are no setters, so values come from parsing. dynamicMethod supplies the schema, always
 * reports the message as initialized, and creates one shared parser on first use.
 */
package com.google.android.m4b.maps.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class ServiceUrls extends GeneratedMessageLite<ServiceUrls, ServiceUrls.Builder> implements MessageLiteOrBuilder {
    private static final ServiceUrls DEFAULT_INSTANCE;
    private static volatile Parser<ServiceUrls> parser;
    /**
     * Every new instance, including DEFAULT_INSTANCE, starts with this URL, and getAcUrl returns
     * it until parsing replaces it; photoMetaUrl_ and siUrl_ behave the same way.
     */
    private String acUrl_ = "https://www.google.com/maps/photometa/ac/v1";
    private int bitField0_;
    private String clientTag_ = "";
    private String name_ = "";
    private String photoMetaUrl_ = "https://www.google.com/maps/photometa/v1";
    private String primaryKey_ = "";
    private String secondaryKey_ = "";
    private String sessionTag_ = "";
    private String siUrl_ = "https://www.google.com/maps/photometa/si/v1";

    private ServiceUrls() {
    }

    public static final class Builder extends GeneratedMessageLite.Builder<ServiceUrls, Builder> implements MessageLiteOrBuilder {
        Builder(byte unused) {
            this();
        }

        private Builder() {
            super(ServiceUrls.DEFAULT_INSTANCE);
        }
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object obj, Object unused) {
        // Cases follow the ordinals of MethodToInvoke.
        switch (method.ordinal()) {
            case 0:
                // Always reports the message as initialized and keeps no per-instance cache, so
                // case 1 has nothing to store.
                return (byte) 1;
            case 1:
                return null;
            case 2: {
                Object[] objects = {"", "", "", "", "", "", "", "", ""};
                return newMessageInfo(DEFAULT_INSTANCE, "", objects);
            }
            case 3:
                return new ServiceUrls();
            case 4:
                return new Builder((byte) 0);
            case 5:
                return DEFAULT_INSTANCE;
            case 6: {
                Parser<ServiceUrls> parserInstance = parser;
                // Reads the volatile field once; the second read under the lock means only one
                // parser is created when threads race here.
                if (parserInstance == null) {
                    synchronized (ServiceUrls.class) {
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
        ServiceUrls serviceUrls = new ServiceUrls();
        DEFAULT_INSTANCE = serviceUrls;
        // Registers the default with the runtime by class; newBuilder and the Builder constructor
        // both need DEFAULT_INSTANCE set first.
        registerDefaultInstance(ServiceUrls.class, serviceUrls);
    }

    public final String getName() {
        return this.name_;
    }

    public final String getPhotoMetaUrl() {
        return this.photoMetaUrl_;
    }

    public final String getSiUrl() {
        return this.siUrl_;
    }

    public final String getAcUrl() {
        return this.acUrl_;
    }

    public final String getPrimaryKey() {
        return this.primaryKey_;
    }

    public final String getSecondaryKey() {
        return this.secondaryKey_;
    }

    public final String getClientTag() {
        return this.clientTag_;
    }

    public final String getSessionTag() {
        return this.sessionTag_;
    }

    /**
     * Returns the registered shared default, which holds only the initial values, including the
     * three default URLs.
     */
    public static ServiceUrls getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        // Goes through dynamicMethod case 4, giving a Builder that starts from DEFAULT_INSTANCE.
        return (Builder) DEFAULT_INSTANCE.dynamicMethod(MethodToInvoke.NEW_BUILDER, null, null);
    }
}
