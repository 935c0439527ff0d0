package com.google.android.m4b.maps.overlay;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.TextView;

import com.google.android.m4b.maps.proto.RenderRequest;
import com.google.android.m4b.maps.streetview.MapOverlay;
import com.google.android.m4b.maps.streetview.ProgressTracker;
import com.google.android.m4b.maps.streetview.TileConfig;
import com.google.android.m4b.maps.streetview.TileSource;
import com.google.common.base.Strings;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fetches map bitmap for the current viewport and schedules repainting
 * the view with that bitmap and a copyright text.
 */
class CopyrightOverlay {
  /**
   * Copy of the provider's viewport that carries the render scale; startLoad builds it and it is
   * passed to GridPainter with each bitmap.
   */
  Viewport viewport;
  MapOverlay overlay;
  final Calendar calendar;
  Bitmap baseBitmap;
  Bitmap overlayBitmap;
  String copyrightText;

  private final GridPainter gridPainter;
  private final TextView textView;
  private final com.android.volley.RequestQueue requestQueue;
  private final ViewportProvider mapView;
  private final boolean hasCopyright;
  private final ProgressTracker progressTracker;
  private final TileConfig tileConfig;
  private List<Integer>styleIds;
  private final String userAgent;

  private volatile String tileType;
  private volatile RenderRequest adParams;
  /**
   * Starts at 1; a value of 0 makes startLoad cancel everything and paint without fetching.
   */
  private volatile int state = 1;
  private volatile String statusText = null;
  /**
   * Non-null from the moment a base image is queued until cancelLoads, even after the request
   * completes; hasCopyrightData and the unchanged-URL check rely on this.
   */
  private com.android.volley.toolbox.ImageRequest bitmapRequest;
  private com.android.volley.toolbox.StringRequest copyrightRequest;
  private com.android.volley.toolbox.ImageRequest overlayRequest;

  static final String logTag = "a";
  private static final com.android.volley.Response.ErrorListener errorListener = new ErrorLogger();

  static final class BitmapRequest extends com.android.volley.toolbox.ImageRequest {
    private final String userAgent;

    BitmapRequest(String url,
        com.android.volley.Response.Listener<Bitmap> listener,
        String userAgent) {
      // Zero maximum width and height ask Volley not to downscale the decoded image.
      super(url, listener, 0, 0, Bitmap.Config.ARGB_8888, errorListener);
      this.userAgent = userAgent;
    }

    @Override
    public final Map<String, String> getHeaders() {
      Map<String, String> headers = new HashMap<String, String>();
      headers.put("User-Agent", userAgent);
      return headers;
    }
  }

  static final class CopyrightRequest extends com.android.volley.toolbox.StringRequest {
    private final String userAgent;

    CopyrightRequest(String url, com.android.volley.Response.Listener<String> listener, String userAgent) {
      super(url, listener, errorListener);
      this.userAgent = userAgent;
    }

    @Override
    public final Map<String, String> getHeaders() {
      Map<String, String> headers = new HashMap<String, String>();
      headers.put("User-Agent", userAgent);
      return headers;
    }
  }

  CopyrightOverlay(GridPainter gridPainter,
      TextView textView,
      com.android.volley.RequestQueue requestQueue,
      ViewportProvider mapView,
      Calendar calendar,
      boolean hasCopyright,
      ProgressTracker progressTracker,
      TileSource tileSource,
      MapOverlay overlay,
      String userAgent,
      TileConfig tileConfig) {
    this.gridPainter = gridPainter;
    this.textView = textView;
    this.requestQueue = requestQueue;
    this.mapView = mapView;
    this.calendar = calendar;
    this.hasCopyright = hasCopyright;
    this.progressTracker = progressTracker;
    this.overlay = overlay;
    this.userAgent = userAgent;
    this.tileConfig = tileConfig;
    tileSource.setListener(new TileLoadListener(this, tileSource));
  }

  /**
   * White for states 4 and 2, or for state 1 with a status text; black otherwise.
   */
  private final void updateTextColor() {
    textView.setTextColor(
      state == 4
      || state == 2
      || (statusText != null && state == 1)
      ? Color.WHITE : Color.BLACK);
  }

  final void applyCopyright() {
    if (!hasCopyrightData()) {
      return;
    }

    // Prefer overlay bitmap if it's there.
    Bitmap bitmap = overlay != null && overlay.isEnabled() ? overlayBitmap : baseBitmap;
    gridPainter.setBackground(bitmap, viewport);

    if (copyrightText != null) {
      textView.setText(copyrightText);
    } else {
      textView.setText("");
    }

    progressTracker.setLoaded(true);
  }

  private final boolean hasCopyrightData() {
    if (bitmapRequest == null) {
      return true;
    }

    Bitmap bitmap = (overlay != null && overlay.isEnabled())
        ? overlayBitmap : baseBitmap;
    return bitmap != null && (!hasCopyright || copyrightText != null);
  }

  final MapOverlay getOverlay() {
    return overlay;
  }

  final void setState(int state) {
    this.state = state;
    startLoad();
    updateTextColor();
  }

  final void setStatusText(String text) {
    this.statusText = text;
    startLoad();
    updateTextColor();
  }

  final void updateParams(String tileType, RenderRequest adParams, List<Integer> styleIds) {
    this.tileType = tileType;
    this.adParams = adParams;
    this.styleIds = styleIds;
    startLoad();
  }

  final void refreshBitmap() {
    if (overlay == null) {
      return;
    }

    // Missing data for the selected mode, e.g. an overlay image that has not arrived, triggers a
    // reload.
    if (!hasCopyrightData()) {
      startLoad();
      return;
    }

    Bitmap bitmap = overlay.isEnabled() ? overlayBitmap : baseBitmap;
    gridPainter.setBackground(bitmap, viewport);
  }

  final void startLoad() {
    // Progress is marked unloaded before validation, so a call with an empty viewport, no render
    // request or no tile type leaves progress pending.
    progressTracker.setLoaded(false);

    Viewport vp = mapView.getViewport();
    boolean valid = vp.width > 0 && vp.height > 0 && adParams != null
        && !Strings.isNullOrEmpty(tileType);
    if (!valid) {
      return;
    }
    float scaleFactor = adParams.getConfig().getScale();
    // Number of 2048-pixel steps needed to cover the larger side. E.g. 3000x1000 gives ceil(1.46)
    // = 2, and BitmapCallback scales the image back up whenever this value is over 1.
    int zoom =
        (int) Math.ceil(Math.max(vp.width / 2048f, vp.height / 2048f));
    viewport = new Viewport(vp.camera, vp.width, vp.height,
        scaleFactor, vp.paddingLeft, vp.paddingTop, vp.paddingRight, vp.paddingBottom);

    if (state == 0) {
      cancelLoads();
      applyCopyright();
      return;
    }

    String url = MapUrls.mapImageUrl(adParams, viewport, state,
        null, tileType, zoom, statusText, styleIds, tileConfig);

    // With the same base URL as before nothing is refetched; because progress was just cleared, it
    // is marked loaded again only if the data is complete.
    if (bitmapRequest != null && url.equals(bitmapRequest.getUrl())) {
      if (hasCopyrightData()) {
        progressTracker.setLoaded(true);
      }
      return;
    }

    // Drops the old bitmaps and text so applyCopyright waits for the new responses instead of
    // pairing them with old ones.
    cancelLoads();

    com.android.volley.Response.Listener<Bitmap> successListener = new BitmapCallback(this, zoom);
    BitmapRequest request = new BitmapRequest(url, successListener, userAgent);
    bitmapRequest = (com.android.volley.toolbox.ImageRequest)
        requestQueue.add(request);

    if (hasCopyright) {
      url = MapUrls.copyrightUrl(adParams, viewport, state, tileType, tileConfig);
      com.android.volley.Response.Listener<String> successListener0 = new CopyrightCallback(this);
      CopyrightRequest copyrightRequest =
          new CopyrightRequest(url, successListener0, userAgent);
      this.copyrightRequest = (com.android.volley.toolbox.StringRequest)
          requestQueue.add(copyrightRequest);
    }

    if (overlay != null) {
      // The overlay image uses the same parameters plus the overlay and an empty status text.
      url = MapUrls.mapImageUrl(adParams, viewport, state,
          overlay, tileType, zoom, "", styleIds, tileConfig);
      successListener = new OverlayBitmapCallback(this);
      request = new BitmapRequest(url, successListener, userAgent);
      // The overlay request is kept so cancelLoads can cancel it along with the others.
      overlayRequest = (com.android.volley.toolbox.ImageRequest)
          requestQueue.add(request);
    }
  }

  final void cancelLoads() {
    if (bitmapRequest != null) {
      bitmapRequest.cancel();
      bitmapRequest = null;
      baseBitmap = null;
      overlayBitmap = null;
    }
    if (copyrightRequest != null) {
      copyrightRequest.cancel();
      copyrightRequest = null;
      copyrightText = null;
    }
    if (overlayRequest != null) {
      overlayRequest.cancel();
      overlayRequest = null;
    }
  }
}
