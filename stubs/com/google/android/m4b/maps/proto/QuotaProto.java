// Plain stand-in of an absent map SDK class: the quota report messages: the stored events and the server's answer.
package com.google.android.m4b.maps.proto;

import com.google.android.m4b.maps.util.ProtoUtils;

import java.util.ArrayList;
import java.util.List;

public final class QuotaProto {
    private QuotaProto() {
    }

    public static final class QuotaEvents {
        private final List<Event> events;

        private QuotaEvents(List<Event> events) {
            this.events = events;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /**
         * Ignores the input and always gives an empty event list; a generated protobuf parser
         * reads the events from the stream.
         */
        public static ProtoUtils.Parser<QuotaEvents> parser() {
            return in -> new QuotaEvents(new ArrayList<>());
        }

        public Builder toBuilder() {
            Builder builder = new Builder();
            builder.events.addAll(events);
            return builder;
        }

        public int getEventsCount() {
            return events.size();
        }

        public Event getEvents(int index) {
            return events.get(index);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof QuotaEvents && events.equals(((QuotaEvents) o).events);
        }

        @Override
        public int hashCode() {
            return events.hashCode();
        }

        @Override
        public String toString() {
            return events.toString();
        }

        public static final class Builder {
            private final List<Event> events = new ArrayList<>();

            public Builder addEvents(Event event) {
                events.add(event);
                return this;
            }

            public QuotaEvents build() {
                return new QuotaEvents(new ArrayList<>(events));
            }
        }

        public static final class Event {
            private final Type type;

            private Event(Type type) {
                this.type = type;
            }

            public static Builder newBuilder() {
                return new Builder();
            }

            public Type getType() {
                return type;
            }

            @Override
            public boolean equals(Object o) {
                return o instanceof Event && type == ((Event) o).type;
            }

            @Override
            public int hashCode() {
                return type == null ? 0 : type.hashCode();
            }

            @Override
            public String toString() {
                return String.valueOf(type);
            }

            public enum Type {
            }

            public static final class Builder {
                private Type type;

                public Builder setType(Type type) {
                    this.type = type;
                    return this;
                }

                public Event build() {
                    return new Event(type);
                }
            }
        }
    }

    public static final class QuotaResponse {
        private final Status status;
        private final String abuseMessage;
        private final String antiAbuseMessage;

        private QuotaResponse(Status status, String abuseMessage, String antiAbuseMessage) {
            this.status = status;
            this.abuseMessage = abuseMessage;
            this.antiAbuseMessage = antiAbuseMessage;
        }

        /**
         * Ignores the input and always answers OK with neither message; a generated protobuf
         * parser reads them from the stream.
         */
        public static ProtoUtils.Parser<QuotaResponse> parser() {
            return in -> new QuotaResponse(Status.OK, null, null);
        }

        public Status getStatus() {
            return status;
        }

        public boolean hasAbuseMessage() {
            return abuseMessage != null;
        }

        public String getAbuseMessage() {
            return abuseMessage == null ? "" : abuseMessage;
        }

        public boolean hasAntiAbuseMessage() {
            return antiAbuseMessage != null;
        }

        public String getAntiAbuseMessage() {
            return antiAbuseMessage == null ? "" : antiAbuseMessage;
        }

        public enum Status {
            OK,
            KEY_BLOCKED,
            QUOTA_EXCEEDED
        }
    }
}
