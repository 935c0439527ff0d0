// Plain stand-in of an absent map SDK class: the location messages of a point lookup: a point, a location and the area searched.
package com.google.android.m4b.maps.proto;

public final class LocationProto {
    private LocationProto() {
    }

    public static final class Point {
        private final int latE6;
        private final int lngE6;

        private Point(int latE6, int lngE6) {
            this.latE6 = latE6;
            this.lngE6 = lngE6;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private int latE6;
            private int lngE6;

            public Builder setLatE6(int latE6) {
                this.latE6 = latE6;
                return this;
            }

            public Builder setLngE6(int lngE6) {
                this.lngE6 = lngE6;
                return this;
            }

            public Point build() {
                return new Point(latE6, lngE6);
            }
        }
    }

    public static final class Location {
        private final Type type;
        private final Point point;

        private Location(Type type, Point point) {
            this.type = type;
            this.point = point;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public enum Type {
            MAP_POINT
        }

        /**
         * Here and in LookupArea.Builder, a null argument is stored as given; a generated protobuf
         * builder throws NullPointerException on null.
         */
        public static final class Builder {
            private Type type;
            private Point point;

            public Builder setType(Type type) {
                this.type = type;
                return this;
            }

            public Builder setPoint(Point point) {
                this.point = point;
                return this;
            }

            public Location build() {
                return new Location(type, point);
            }
        }
    }

    public static final class LookupArea {
        private final Point center;
        private final int latTolerance;
        private final int lngTolerance;
        private final int radius;

        private LookupArea(Point center, int latTolerance, int lngTolerance, int radius) {
            this.center = center;
            this.latTolerance = latTolerance;
            this.lngTolerance = lngTolerance;
            this.radius = radius;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private Point center;
            private int latTolerance;
            private int lngTolerance;
            private int radius;

            public Builder setCenter(Point center) {
                this.center = center;
                return this;
            }

            public Builder setLatTolerance(int latTolerance) {
                this.latTolerance = latTolerance;
                return this;
            }

            public Builder setLngTolerance(int lngTolerance) {
                this.lngTolerance = lngTolerance;
                return this;
            }

            public Builder setRadius(int radius) {
                this.radius = radius;
                return this;
            }

            public LookupArea build() {
                return new LookupArea(center, latTolerance, lngTolerance, radius);
            }
        }
    }
}
