// Plain stand-in of an absent map SDK class: the panorama tile request and response messages.
package com.google.android.m4b.maps.proto;

import java.util.ArrayList;
import java.util.List;

public final class ProtoMessages {
  private ProtoMessages() {
  }

  public static final class TileRequestProto {
    private final TileRequestProtoSize imageSize;
    private final int version;
    private final boolean returnImage;
    private final ProjectionType projection;

    private TileRequestProto(Builder builder) {
      this.imageSize = builder.imageSize;
      this.version = builder.version;
      this.returnImage = builder.returnImage;
      this.projection = builder.projection;
    }

    public static Builder newBuilder() {
      return new Builder();
    }

    public enum ProjectionType {
      SPHERICAL
    }

    /**
     * A null argument is stored as given here and in the nested builders; a generated protobuf
     * builder throws NullPointerException on null.
     */
    public static final class Builder {
      private TileRequestProtoSize imageSize;
      private int version;
      private boolean returnImage;
      private ProjectionType projection;

      public Builder setImageSize(TileRequestProtoSize imageSize) {
        this.imageSize = imageSize;
        return this;
      }

      public Builder setVersion(int version) {
        this.version = version;
        return this;
      }

      public Builder setReturnImage(boolean returnImage) {
        this.returnImage = returnImage;
        return this;
      }

      public Builder setProjection(ProjectionType projection) {
        this.projection = projection;
        return this;
      }

      public TileRequestProto build() {
        return new TileRequestProto(this);
      }
    }

    public static final class RequestOptions {
      private final boolean allowCompressed;
      private final boolean allowPartial;

      private RequestOptions(boolean allowCompressed, boolean allowPartial) {
        this.allowCompressed = allowCompressed;
        this.allowPartial = allowPartial;
      }

      public static Builder newBuilder() {
        return new Builder();
      }

      public static final class Builder {
        private boolean allowCompressed;
        private boolean allowPartial;

        public Builder setAllowCompressed(boolean allowCompressed) {
          this.allowCompressed = allowCompressed;
          return this;
        }

        public Builder setAllowPartial(boolean allowPartial) {
          this.allowPartial = allowPartial;
          return this;
        }

        public RequestOptions build() {
          return new RequestOptions(allowCompressed, allowPartial);
        }
      }
    }

    public static final class TileRequestProtoSize {
      private final TilePosition position;
      private final int zoom;
      private final ImageProtos.ImageOptions imageOptions;
      private final int tileSize;

      private TileRequestProtoSize(Builder builder) {
        this.position = builder.position;
        this.zoom = builder.zoom;
        this.imageOptions = builder.imageOptions;
        this.tileSize = builder.tileSize;
      }

      public static Builder newBuilder() {
        return new Builder();
      }

      public static final class Builder {
        private TilePosition position;
        private int zoom;
        private ImageProtos.ImageOptions imageOptions;
        private int tileSize;

        public Builder setPosition(TilePosition.Builder position) {
          this.position = position.build();
          return this;
        }

        public Builder setZoom(int zoom) {
          this.zoom = zoom;
          return this;
        }

        public Builder setImageOptions(ImageProtos.ImageOptions imageOptions) {
          this.imageOptions = imageOptions;
          return this;
        }

        public Builder setTileSize(int tileSize) {
          this.tileSize = tileSize;
          return this;
        }

        public TileRequestProtoSize build() {
          return new TileRequestProtoSize(this);
        }
      }

      public static final class TilePosition {
        private final int x;
        private final int y;

        private TilePosition(int x, int y) {
          this.x = x;
          this.y = y;
        }

        public static Builder newBuilder() {
          return new Builder();
        }

        public static final class Builder {
          private int x;
          private int y;

          public Builder setX(int x) {
            this.x = x;
            return this;
          }

          public Builder setY(int y) {
            this.y = y;
            return this;
          }

          public TilePosition build() {
            return new TilePosition(x, y);
          }
        }
      }
    }
  }

  public static final class TileResponseProto {
    private final String source = "";
    private final TileResponseDataList dataList = new TileResponseDataList();

    public String getSource() {
      return source;
    }

    public TileResponseDataList getDataList() {
      return dataList;
    }

    public static final class TileResponseDataList {
      private final int zoomLevel = 0;
      private final List<TileResponseEntry> entries = new ArrayList<>();

      public int getZoomLevel() {
        return zoomLevel;
      }

      public List<TileResponseEntry> getEntries() {
        return entries;
      }

      public static final class TileResponseEntry {
        private final int x;
        private final int y;
        private final ImageData imageData;

        private TileResponseEntry(int x, int y, ImageData imageData) {
          this.x = x;
          this.y = y;
          this.imageData = imageData;
        }

        public int getX() {
          return x;
        }

        public int getY() {
          return y;
        }

        public ImageData getImageData() {
          return imageData;
        }
      }

      /** A tile's image bytes; c() gives them as an array. */
      public static final class ImageData {
        private final byte[] bytes;

        private ImageData(byte[] bytes) {
          this.bytes = bytes;
        }

        public byte[] c() {
          return bytes.clone();
        }
      }
    }
  }
}
