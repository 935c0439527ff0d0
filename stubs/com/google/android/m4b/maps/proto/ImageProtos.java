// Plain stand-in of an absent map SDK class: the image options message of a tile request.
package com.google.android.m4b.maps.proto;

public final class ImageProtos {
  private ImageProtos() {
  }

  public static final class ImageOptions {
    private final ImageFormat format;

    private ImageOptions(ImageFormat format) {
      this.format = format;
    }

    public static Builder newBuilder() {
      return new Builder();
    }

    public enum ImageFormat {
      CJPEG
    }

    public static final class Builder {
      private ImageFormat format;

      public Builder setFormat(ImageFormat format) {
        this.format = format;
        return this;
      }

      public ImageOptions build() {
        return new ImageOptions(format);
      }
    }
  }
}
