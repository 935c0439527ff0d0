/*
 * Builds and handles a point lookup request around one location. writeRequestData sends the
 * location as a map point, plus a lookup area centred on it with fixed tolerances.
 * readResponseData turns a successful response into PointResult entries. onComplete then notifies
 * the listener, which reads them through getResultCount and getResult.
 */
package com.google.android.m4b.maps.streetview;

import com.google.android.m4b.maps.lookupproto.PointLookupProto;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.net.DataRequest;
import com.google.android.m4b.maps.proto.LocationProto;
import com.google.android.m4b.maps.util.ProtoUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Request for a lookup around a point
 */
public final class PointLookupRequest extends DataRequest {
  private final LatLng location;
  private final double latitudeTolerance;
  private final double longitudeTolerance;
  private final float radius;

  private PointResult[] results = null;

  private PointLookupListener listener;

  public PointLookupRequest(LatLng location, float radius) {
    this.location = location;
    // Both tolerances become 1 once converted by toMicroDegrees (0.000001 * 1e6).
    this.latitudeTolerance = 0.000001;
    this.longitudeTolerance = 0.000001;
    this.radius = radius;
  }

  @Override
  public int getRequestType() {
    return 50;
  }

  private static int toMicroDegrees(double degrees) {
    // Rounds to the nearest integer, e.g. 37.4219999 gives 37421999.9, which becomes 37422000.
    return (int) Math.round(degrees * 1e6);
  }

  private static LocationProto.Point toProtoPoint(LatLng latLng) {
    return (LocationProto.Point) LocationProto.Point.newBuilder()
        .setLatE6(toMicroDegrees(latLng.latitude))
        .setLngE6(toMicroDegrees(latLng.longitude))
        .build();
  }

  @Override
  public void writeRequestData(DataOutputStream out) throws IOException {
    PointLookupProto.Request.Builder requestBuilder = PointLookupProto.Request.newBuilder()
        .setLocation((LocationProto.Location) LocationProto.Location.newBuilder()
            .setType(LocationProto.Location.Type.MAP_POINT)
            .setPoint(toProtoPoint(location))
            .build());
    LocationProto.LookupArea.Builder area = LocationProto.LookupArea.newBuilder()
        .setCenter(toProtoPoint(location))
        .setLatTolerance(toMicroDegrees(latitudeTolerance))
        .setLngTolerance(toMicroDegrees(longitudeTolerance));
    // The radius is only sent when it is positive.
    if (radius > 0) {
      // The cast truncates the fraction, so a radius of 12.9 is sent as 12.
      area.setRadius((int) radius);
    }
    PointLookupProto.Request request = (PointLookupProto.Request) requestBuilder
        .setArea((LocationProto.LookupArea) area.build())
        .setVerbose(true)
        .build();
    ProtoUtils.writeMessage(out, request);
  }

  @Override
  public boolean readResponseData(DataInputStream in) throws IOException {
    PointLookupProto.Response response =
        ProtoUtils.INSTANCE.readMessage(PointLookupProto.Response.parser(), in);
    if (response.getStatus() == PointLookupProto.Response.Status.SUCCESS) {
      // On any status other than SUCCESS, results keep their previous value, yet the method still
      // returns true.
      results = new PointResult[response.getResultsCount()];
      int i = 0;
      for (PointLookupProto.Result poi : response.getResultsList()) {
        // Prefers the second name, then the first, then an empty string; e.g. names [a, b] give b,
        // and [a] gives a.
        String neighborhood = (poi.getNamesCount() > 0) ? poi.getNames(0) : "";
        if (poi.getNamesCount() > 1) {
          neighborhood = poi.getNames(1);
        }
        results[i++] = new PointResult(neighborhood, "");
      }
    }
    return true;
  }

  @Override
  public void onComplete() {
    super.onComplete();
    // The listener is read only here, so it must be set before completion to be notified.
    if (listener != null) {
      listener.onPointLookupComplete(this);
    }
  }

  public int getResultCount() {
    // Gives 0 until a successful response has been read.
    return results != null ? results.length : 0;
  }

  public PointResult getResult(int index) {
    // Expects results to have been read and index to be below getResultCount.
    return results.length > 0 ? results[index] : null;
  }

  public void setListener(PointLookupListener listener) {
    this.listener = listener;
  }
}
