package com.google.android.m4b.maps.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.android.m4b.maps.image.JpegDecompressor;
import com.google.android.m4b.maps.panorama.TileCoord;
import com.google.android.m4b.maps.proto.ImageProtos;
import com.google.android.m4b.maps.proto.ProtoMessages;
import com.google.android.m4b.maps.util.Log2;
import com.google.android.m4b.maps.util.Preconditions;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton class to help decode/decompress tiles.
 */
public class TileDecoder {
  private static final String TAG = "k";

  public static final TileDecoder INSTANCE = new TileDecoder();

  /**
   * Default ImageOptions for JPEGs.
   */
  private static final ImageProtos.ImageOptions jpegOptions = ImageProtos.ImageOptions
      .newBuilder().setFormat(ImageProtos.ImageOptions.ImageFormat.CJPEG).build();

  /**
   * Default tile request options.
   */
  public static final ProtoMessages.TileRequestProto.RequestOptions defaultRequestOptions =
      ProtoMessages.TileRequestProto.RequestOptions
      .newBuilder()
      .setAllowCompressed(true)
      .setAllowPartial(true)
      .build();

  private TileDecoder() {
  }

  /**
   * Decompresses compressed images in jpegData, and returns bitmap in
   * bitmapConfig. Both jpeg compressed and uncompressed images can be provided
   * as input.
   *
   * @param jpegData a valid jpeg image array.
   * @param bitmapConfig the image format for the returned bitmap.
   * @param keyForDebugging a non-null, debuggable key to identify the tile.
   * @return a valid bitmap or null.
   */
  public static Bitmap decodeJpeg(byte[] jpegData, Bitmap.Config bitmapConfig, TileCoord keyForDebugging) {
    Preconditions.checkNotNull(jpegData, "jpegData");
    // This check must stay before the first-byte test below, which would otherwise index into an
    // empty array.
    Preconditions.checkArgument(jpegData.length > 0, "Empty jpeg array.");
    Preconditions.checkNotNull(bitmapConfig, "bitmapConfig");
    Preconditions.checkNotNull(keyForDebugging, "keyForDebugging");
    // A leading 'C' byte sends the data through JpegDecompressor first; any other first byte goes
    // straight to BitmapFactory.
    if (jpegData[0] == 'C') {
      if (Log2.isLoggable(TAG, Log.INFO)) {
        Log.i(TAG, String.format("JPEG compressed tile received for %s", keyForDebugging));
      }
      jpegData = JpegDecompressor.decompress(jpegData);
    }
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inPreferredConfig = bitmapConfig;
    options.inDither = true; 
    // BitmapFactory returns null when the bytes cannot be decoded, so callers must handle a null
    // bitmap.
    return BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, options);
  }

  /**
   * Helper method to make a tile request for given coordinate.
   *
   * @param tileX x coordinate of the tile.
   * @param tileY y coordinate of the tile.
   * @param tileZoom level of the tile.
   * @return builder of the tile request.
   */
  public static ProtoMessages.TileRequestProto.Builder createTileRequest(int tileX, int tileY, int tileZoom) {
    // Every request asks for a tile size of 512 and shares the same CJPEG image options.
    ProtoMessages.TileRequestProto.TileRequestProtoSize requestSize =
        ProtoMessages.TileRequestProto.TileRequestProtoSize
            .newBuilder()
            .setPosition(ProtoMessages.TileRequestProto.TileRequestProtoSize.TilePosition
                .newBuilder().setX(tileX).setY(tileY))
            .setZoom(tileZoom)
            .setImageOptions(jpegOptions)
            .setTileSize(512)
            .build();

    // The builder is returned unbuilt so callers can set more fields before building.
    ProtoMessages.TileRequestProto.Builder builderBase = ProtoMessages.TileRequestProto
      .newBuilder()
      .setImageSize(requestSize)
      .setVersion(4)
      .setReturnImage(true)
      .setProjection(ProtoMessages.TileRequestProto.ProjectionType.SPHERICAL);

    return builderBase;
  }

  public static Map<TileCoord, byte[]> parseTileResponse(ProtoMessages.TileResponseProto responseProto) {
    Preconditions.checkNotNull(responseProto, "responseProto");
    Map<TileCoord, byte[]> tileData = new HashMap<TileCoord, byte[]>();
    String source = responseProto.getSource();
    ProtoMessages.TileResponseProto.TileResponseDataList responseData = responseProto.getDataList();
    int zoom = responseData.getZoomLevel();
    // All entries share the response's source and zoom level. An entry whose TileCoord equals an
    // earlier one replaces it in the map. An empty entry list yields an empty map.
    for (ProtoMessages.TileResponseProto.TileResponseDataList.TileResponseEntry entry
        : responseData.getEntries()) {
      TileCoord tileCoord = new TileCoord(source, entry.getX(), entry.getY(), zoom);
      tileData.put(tileCoord, entry.getImageData().c());
    }
    return tileData;
  }
}
