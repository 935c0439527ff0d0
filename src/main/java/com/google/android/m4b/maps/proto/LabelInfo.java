/*
 * Carries the text for a map label: title, address, phone, website, hours, notes, a list of tags,
 * a text size and a boolean flag. Callers fill it through Builder, whose methods call copyOnWrite
 * before passing to the matching private setter, so later builder calls do not change a LabelInfo
 * that was already built. Each single-value setter records presence in one bit of presenceBits_,
 * which the has methods read back; tags have no bit. dynamicMethod wires the class into the
 * protobuf-lite runtime for parsing and default-instance lookup.
 */
package com.google.android.m4b.maps.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal.ProtobufList;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class LabelInfo extends GeneratedMessageLite<LabelInfo, LabelInfo.Builder> implements MessageLiteOrBuilder {
    private static final LabelInfo DEFAULT_INSTANCE = new LabelInfo();
    private static volatile Parser<LabelInfo> PARSER;
    private String address_ = "";
    private boolean flag_;
    private String hours_ = "";
    private String notes_ = "";
    /**
     * Presence bits: 1 title, 2 address, 4 phone, 8 website, 16 hours, 32 notes, 64 text size, 128
     * flag. For example, after setTitle and setFlag it holds 129, so hasTitle and hasFlag are true
     * and the other has methods are false.
     */
    private int presenceBits_;
    private String phone_ = "";
    private float textSize_;
    /**
     * Starts as the shared empty list, which is not modifiable, so addAllTags must copy it before
     * adding.
     */
    private ProtobufList<String> tags_ = emptyProtobufList();
    private String title_ = "";
    private String website_ = "";

    static {
        registerDefaultInstance(LabelInfo.class, DEFAULT_INSTANCE);
    }

    private LabelInfo() {
    }

    private final void setTextSize(float value) {
        // Primitive arguments cannot be null, so unlike the string setters there is no null check.
        this.presenceBits_ |= 64;
        this.textSize_ = value;
    }

    private final void addAllTags(Iterable<String> values) {
        // Turns an unmodifiable list into a mutable copy. Capacity is 10 when empty, otherwise
        // double the size; for example, 6 existing tags give room for 12.
        if (!this.tags_.isModifiable()) {
            ProtobufList<String> tags = this.tags_;
            int size = tags.size();
            this.tags_ = tags.mutableCopyWithCapacity(size == 0 ? 10 : size << 1);
        }
        // Appends the values in iteration order through the inherited helper.
        addAll(values, this.tags_);
    }

    private final void setTitle(String value) {
        // A null title throws NullPointerException through throw null, before the presence bit or
        // the field changes.
        if (value != null) {
            this.presenceBits_ |= 1;
            this.title_ = value;
            return;
        }
        throw null;
    }

    private final void setFlag(boolean value) {
        this.presenceBits_ |= 128;
        this.flag_ = value;
    }

    private final void setAddress(String value) {
        // Same null rule as setTitle; bit 2 marks the address as set.
        if (value != null) {
            this.presenceBits_ |= 2;
            this.address_ = value;
            return;
        }
        throw null;
    }

    private final void setPhone(String value) {
        if (value != null) {
            this.presenceBits_ |= 4;
            this.phone_ = value;
            return;
        }
        throw null;
    }

    private final void setWebsite(String value) {
        if (value != null) {
            this.presenceBits_ |= 8;
            this.website_ = value;
            return;
        }
        throw null;
    }

    private final void setHours(String value) {
        if (value != null) {
            this.presenceBits_ |= 16;
            this.hours_ = value;
            return;
        }
        throw null;
    }

    private final void setNotes(String value) {
        if (value != null) {
            this.presenceBits_ |= 32;
            this.notes_ = value;
            return;
        }
        throw null;
    }

    public static Builder newBuilder() {
        // Asks the default instance for a new builder, which starts from DEFAULT_INSTANCE and
        // copies it on the first write.
        return (Builder) ((GeneratedMessageLite.Builder) DEFAULT_INSTANCE.dynamicMethod(MethodToInvoke.NEW_BUILDER, null, null));
    }

    public static LabelInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object unused) {
        // Ordinals follow MethodToInvoke. Case 0 reports initialized unconditionally and case 1
        // stores nothing.
        switch (method.ordinal()) {
            case 0:
                return Byte.valueOf((byte) 1);
            case 1:
                return null;
            case 2:
                return newMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", "", "", "", "", "", "", "", ""});
            case 3:
                return new LabelInfo();
            case 4:
                return new Builder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // Same lazy parser creation under the class lock as the other messages, so
                // concurrent callers share one parser.
                Parser<LabelInfo> p = PARSER;
                if (p == null) {
                    synchronized (LabelInfo.class) {
                        p = PARSER;
                        if (p == null) {
                            p = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = p;
                        }
                    }
                }
                return p;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public final boolean hasTitle() {
        // Tests only the title bit, so a title explicitly set to a value equal to the default
        // still reports true, which getTitle alone cannot show.
        return (this.presenceBits_ & 1) == 1;
    }

    public final String getTitle() {
        return this.title_;
    }

    public final boolean hasAddress() {
        return (this.presenceBits_ & 2) == 2;
    }

    public final String getAddress() {
        return this.address_;
    }

    public final boolean hasPhone() {
        return (this.presenceBits_ & 4) == 4;
    }

    public final String getPhone() {
        return this.phone_;
    }

    public final boolean hasWebsite() {
        return (this.presenceBits_ & 8) == 8;
    }

    public final String getWebsite() {
        return this.website_;
    }

    public final boolean hasHours() {
        return (this.presenceBits_ & 16) == 16;
    }

    public final String getHours() {
        return this.hours_;
    }

    public final boolean hasNotes() {
        return (this.presenceBits_ & 32) == 32;
    }

    public final String getNotes() {
        return this.notes_;
    }

    public final boolean hasTextSize() {
        // A text size explicitly set to 0.0 reports true here, although getTextSize returns the
        // same 0.0 as when it is unset.
        return (this.presenceBits_ & 64) == 64;
    }

    public final float getTextSize() {
        return this.textSize_;
    }

    public final boolean hasFlag() {
        return (this.presenceBits_ & 128) == 128;
    }

    public final boolean getFlag() {
        return this.flag_;
    }

    /**
     * Each setter clones the instance through copyOnWrite before changing it, so messages already
     * built from this builder keep their values.
     */
    public static final class Builder extends GeneratedMessageLite.Builder<LabelInfo, LabelInfo.Builder> implements MessageLiteOrBuilder {
        private Builder() {
            super(LabelInfo.DEFAULT_INSTANCE);
        }

        public final Builder setTextSize(float value) {
            copyOnWrite();
            ((LabelInfo) this.instance).setTextSize(value);
            return this;
        }

        public final Builder addAllTags(Iterable<String> values) {
            copyOnWrite();
            ((LabelInfo) this.instance).addAllTags(values);
            return this;
        }

        public final Builder setTitle(String value) {
            copyOnWrite();
            ((LabelInfo) this.instance).setTitle(value);
            return this;
        }

        public final Builder setFlag(boolean value) {
            copyOnWrite();
            ((LabelInfo) this.instance).setFlag(value);
            return this;
        }

        public final Builder setAddress(String value) {
            copyOnWrite();
            ((LabelInfo) this.instance).setAddress(value);
            return this;
        }

        public final Builder setPhone(String value) {
            copyOnWrite();
            ((LabelInfo) this.instance).setPhone(value);
            return this;
        }

        public final Builder setWebsite(String value) {
            copyOnWrite();
            ((LabelInfo) this.instance).setWebsite(value);
            return this;
        }

        public final Builder setHours(String value) {
            copyOnWrite();
            ((LabelInfo) this.instance).setHours(value);
            return this;
        }

        public final Builder setNotes(String value) {
            copyOnWrite();
            ((LabelInfo) this.instance).setNotes(value);
            return this;
        }
    }
}
