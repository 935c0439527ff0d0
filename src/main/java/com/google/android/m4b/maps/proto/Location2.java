/*
 * Holds a lite protobuf message with an int zoom and two sub-messages, location and bounds, and
 * records each write as a presence bit in bitField0_. Callers start with newBuilder. Its Builder
 * setters copy the instance on write and then call the private setters here. dynamicMethod answers
 * the protobuf runtime's requests by MethodToInvoke ordinal: the cached initialization state, the
 * message schema, new instances and builders, the default instance, and a parser that is created
 * on first use. The static block creates and registers DEFAULT_INSTANCE, and both newBuilder and
 * Builder depend on it.
 */
package com.google.android.m4b.maps.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class Location2 extends GeneratedMessageLite<Location2, Location2.Builder> implements MessageLiteOrBuilder {
    private static final Location2 DEFAULT_INSTANCE;
    private static volatile Parser<Location2> parser;
    private SubMessage bounds_;
    /**
     * Presence bits: 1 for zoom, 2 for location, 4 for bounds; each setter ORs in its bit, and
     * nothing here clears a bit.
     */
    private int bitField0_;
    private LocationInfo location_;
    /**
     * Stays 2 until dynamicMethod case 1 stores 1 or 0; case 0 hands this byte back to the
     * runtime.
     */
    private byte memoizedIsInitialized = 2;
    private int zoom_;

    private Location2() {
    }

    public static final class Builder extends GeneratedMessageLite.Builder<Location2, Builder> implements MessageLiteOrBuilder {
        Builder(byte unused) {
            this();
        }

        public final Builder setZoom(int zoom) {
            // Gives the builder its own copy of the message before the write, so messages it has
            // already built keep their values.
            copyOnWrite();
            ((Location2) this.instance).setZoom(zoom);
            return this;
        }

        public final Builder setLocation(LocationInfo locationInfo) {
            copyOnWrite();
            ((Location2) this.instance).setLocation(locationInfo);
            return this;
        }

        public final Builder setBounds(SubMessage subMessage) {
            copyOnWrite();
            ((Location2) this.instance).setBounds(subMessage);
            return this;
        }

        private Builder() {
            super(Location2.DEFAULT_INSTANCE);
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
                // Stores 1 when the runtime passes a non-null object and 0 when it passes null.
                if (obj != null) {
                    initialized = true;
                }
                this.memoizedIsInitialized = (byte) (initialized ? 1 : 0);
                return null;
            case 2: {
                Object[] objects = {"", "", "", ""};
                return newMessageInfo(DEFAULT_INSTANCE, "", objects);
            }
            case 3:
                return new Location2();
            case 4:
                return new Builder((byte) 0);
            case 5:
                return DEFAULT_INSTANCE;
            case 6: {
                // Reads the volatile field once; the second read under the lock means only one
                // parser is created even when threads race here, and the volatile write makes it
                // visible to later lock-free reads.
                Parser<Location2> parserInstance = parser;
                if (parserInstance == null) {
                    synchronized (Location2.class) {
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
        Location2 location2 = new Location2();
        DEFAULT_INSTANCE = location2;
        // Registers the default so the runtime can find it by class; this block must finish before
        // newBuilder runs, because Builder() passes DEFAULT_INSTANCE to its superclass.
        registerDefaultInstance(Location2.class, location2);
    }

    public static Builder newBuilder() {
        // Goes through dynamicMethod case 4, so every builder starts from DEFAULT_INSTANCE.
        return (Builder) DEFAULT_INSTANCE.dynamicMethod(MethodToInvoke.NEW_BUILDER, null, null);
    }

    private void setZoom(int zoom) {
        this.bitField0_ |= 1;
        this.zoom_ = zoom;
    }

    private void setLocation(LocationInfo locationInfo) {
        if (locationInfo != null) {
            this.location_ = locationInfo;
            this.bitField0_ |= 2;
            return;
        }
        // A null argument throws NullPointerException and leaves location_ and bit 2 unchanged;
        // setBounds below does the same with bounds_ and bit 4.
        throw null;
    }

    private void setBounds(SubMessage subMessage) {
        if (subMessage != null) {
            this.bounds_ = subMessage;
            this.bitField0_ |= 4;
            return;
        }
        throw null;
    }
}
