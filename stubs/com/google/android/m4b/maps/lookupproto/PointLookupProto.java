// Plain stand-in of an absent map SDK class: the point lookup request and response messages.
package com.google.android.m4b.maps.lookupproto;

import com.google.android.m4b.maps.proto.LocationProto;
import com.google.android.m4b.maps.util.ProtoUtils;

import java.util.ArrayList;
import java.util.List;

public final class PointLookupProto {
    private PointLookupProto() {
    }

    public static final class Request {
        private final LocationProto.Location location;
        private final LocationProto.LookupArea area;
        private final boolean verbose;

        private Request(LocationProto.Location location, LocationProto.LookupArea area, boolean verbose) {
            this.location = location;
            this.area = area;
            this.verbose = verbose;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private LocationProto.Location location;
            private LocationProto.LookupArea area;
            private boolean verbose;

            public Builder setLocation(LocationProto.Location location) {
                this.location = location;
                return this;
            }

            public Builder setArea(LocationProto.LookupArea area) {
                this.area = area;
                return this;
            }

            public Builder setVerbose(boolean verbose) {
                this.verbose = verbose;
                return this;
            }

            public Request build() {
                return new Request(location, area, verbose);
            }
        }
    }

    public static final class Response {
        private final Status status;
        private final List<Result> results;

        private Response(Status status, List<Result> results) {
            this.status = status;
            this.results = results;
        }

        public static ProtoUtils.Parser<Response> parser() {
            return in -> new Response(Status.SUCCESS, new ArrayList<>());
        }

        public Status getStatus() {
            return status;
        }

        public int getResultsCount() {
            return results.size();
        }

        public List<Result> getResultsList() {
            return results;
        }

        public enum Status {
            SUCCESS
        }
    }

    public static final class Result {
        private final List<String> names = new ArrayList<>();

        public int getNamesCount() {
            return names.size();
        }

        public String getNames(int index) {
            return names.get(index);
        }
    }
}
