// Plain stand-in of an absent map SDK class: a map point message, latitude and longitude in microdegrees.
package com.google.android.m4b.maps.proto;

public final class MapPointProto {
    private MapPointProto() {
    }

    public static final class MapPoint {
        private final int latE6;
        private final int lngE6;

        private MapPoint(int latE6, int lngE6) {
            this.latE6 = latE6;
            this.lngE6 = lngE6;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public int getLatE6() {
            return latE6;
        }

        public int getLngE6() {
            return lngE6;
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

            public MapPoint build() {
                return new MapPoint(latE6, lngE6);
            }
        }
    }
}
