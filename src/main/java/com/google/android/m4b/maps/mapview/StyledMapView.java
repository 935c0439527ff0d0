/*
 * Map view that builds its tile layers from the chosen map type, an optional style id and the
 * on/off switches a(boolean), b(boolean) and c(boolean), keeping one field per layer and swapping
 * the layer when its inputs change. The static create method builds the shared collaborators once,
 * including the texture cache, viewport, tile cache, listener set and TileFactory. It hands them
 * to the private constructor, which wires the gesture, overlay, accessibility and zoom helpers. A
 * map type change goes through a(int), which replaces the overlay layer, records mapType, then
 * runs updateStyle and updateTextColor. a(String) stores styleId and runs the same two steps.
 */
package com.google.android.m4b.maps.mapview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.google.android.m4b.maps.tile.bh;
import com.google.android.m4b.maps.gesture.bg;
import com.google.android.m4b.maps.gesture.ca;
import com.google.android.m4b.maps.gesture.ce;
import com.google.android.m4b.maps.gesture.cj;
import com.google.android.m4b.maps.gesture.ck;
import com.google.android.m4b.maps.gesture.cv;
import com.google.android.m4b.maps.gesture.cw;
import com.google.android.m4b.maps.streetview.aq;
import com.google.android.m4b.maps.streetview.bj;
import com.google.android.m4b.maps.streetview.br;
import com.google.android.m4b.maps.streetview.bv;
import com.google.android.m4b.maps.streetview.cn;
import com.google.android.m4b.maps.streetview.da;
import com.google.android.m4b.maps.streetview.dd;
import com.google.android.m4b.maps.streetview.dq;
import com.google.android.m4b.maps.streetview.ds;
import com.google.android.m4b.maps.streetview.en;
import com.google.android.m4b.maps.streetview.ev;
import com.google.android.m4b.maps.model.LatLngBounds;
import com.google.android.m4b.maps.internal.bm;
import com.google.android.m4b.maps.internal.ch;

import java.util.concurrent.ScheduledExecutorService;

public class StyledMapView extends com.google.android.m4b.maps.au.ae implements am {


  /**
   * Map type codes compared with the int given to a(int) and stored in mapType. Code 0 gives no
   * overlay, and any code not listed is handled like NORMAL.
   */
  private static final int MAP_TYPE_NORMAL = 1;

  private static final int MAP_TYPE_SATELLITE = 2;

  private static final int MAP_TYPE_TERRAIN = 3;

  private static final int MAP_TYPE_HYBRID = 4;

  private static final String TAG = StyledMapView.class.getSimpleName();

  /**
   * Holds the four inputs every layer needs, so callers pass only kind, size and style id.
   * createStyledTile, createRestyledTile and createRasterTile (and so createDefaultTile) also run
   * attachAttribution. The base, bitmap and overlay builders do not.
   */
  static class TileFactory {
    final dq source;
    final com.google.android.m4b.maps.at.l tileProvider;
    final String language;
    final com.google.android.m4b.maps.al.o listenerSet;

    TileFactory(dq source, com.google.android.m4b.maps.at.l tileProvider, String language,
        com.google.android.m4b.maps.al.o listenerSet) {
      this.source = source;
      this.tileProvider = tileProvider;
      this.language = language;
      this.listenerSet = listenerSet;
    }

    public ca createBaseTile(bh styleKind, int width, int height) {
      return ca.b(styleKind, width, height, source, tileProvider);
    }

    public ca createStyledTile(bh styleKind, int width, int height, String styleId) {
      // The condition passed here allows a non-null style id only together with bh.a.
      com.google.android.m4b.maps.z.q.d(styleId == null || styleKind == bh.a,
          "Invalid attempt to add styling to non-BASE tiles.");
      ca tile = ca.a(styleKind, width, height, source, tileProvider, styleId);
      attachAttribution(tile, language);
      return tile;
    }

    public ca createRestyledTile(ca base, int width, int height, String styleId) {
      // The kind is fixed at bh.a, and base.p() is passed as an extra leading argument. c(boolean)
      // calls this with D() and lastStyleId.
      ca tile = ca.a(base.p(), bh.a, width, height, source, tileProvider,
          styleId);
      attachAttribution(tile, language);
      return tile;
    }

    public bg createBitmapTile(int width, int height) {
      // The result is cast to bg. b(boolean) keeps it in trafficTiles.
      return (bg) ca.a(width, height, listenerSet, source, tileProvider);
    }

    public ca createTileOverlay(bh kind, int width, int height) {
      return ca.a(kind, width, height, source, tileProvider);
    }

    public ce createRasterTile(int width, int height) {
      ce tile = ca.a(width, height,
          bh.f, source, tileProvider);
      attachAttribution(tile, language);
      return tile;
    }

    public ca createDefaultTile(int width, int height) {
      // The layer that a(boolean) adds is therefore a bh.f tile with attribution attached.
      return createRasterTile(width, height);
    }
  }

  private int mapType = StyledMapView.MAP_TYPE_NORMAL;
  /**
   * styleKind and lastStyleId hold the last pair applied by updateStyle. They are compared on each
   * call so that an unchanged pair skips the rebuild.
   */
  private bh styleKind = bh.a;
  private String styleId = null;
  private String lastStyleId = null;
  private final TileFactory tileFactory;
  private final al layerController;
  private final m mapDelegate;
  private final com.google.android.m4b.maps.af.a_2 gestureListener;
  private final aq mapConfig;
  private final com.google.android.m4b.maps.at.k renderer;
  private final k buildingState;
  private final v zoomController;
  private com.google.android.m4b.maps.bc.b_2 mapTypeProvider;
  private final l indoorFinder;
  private final com.google.android.m4b.maps.al.q tileCacheListener;
  private final com.google.android.m4b.maps.at.l textureCache;
  private final ck viewport;
  private final cv tileCache;
  private final ev indoorStateSource;
  private final TextView textView;

  private final e_2 overlayController;

  private final p gestureHandler;
  private final en lifecycleHost;
  private final com.google.android.m4b.maps.au.ag touchState;
  private final com.google.android.m4b.maps.ab.q projection;
  private com.google.android.m4b.maps.z.v defaults;

  private final dq tileSource;

  /**
   * Each slot is null while its layer is off. The switch methods use that null test so a layer is
   * never added twice, and a removal is skipped when nothing is there.
   */
  private com.google.android.m4b.maps.au.x labelLayer;
  private com.google.android.m4b.maps.au.x styleLayer;
  private com.google.android.m4b.maps.au.x buildingLayer;
  private bg trafficTiles;

  private final bj mapTaskRunner;

  private com.google.android.m4b.maps.bc.bg hoverHandler;

  /**
   * When either of these two fields is non-null, refreshOverlay installs touchState. When both are
   * null, no overlay is installed.
   */
  com.google.android.m4b.maps.r.bg buildingPicker;
  bm indoorBuilding;
  private StyledMapView(aq mapConfig, ck viewport,
      cv cache, TileFactory tileFactory, k state,
      ScheduledExecutorService executor, View container,
      com.google.android.m4b.maps.bc.q options, String language, boolean enableLabelsEncoding,
      TextView textView, cn callback,
      com.google.android.m4b.maps.z.v defaults, ev indoorStateSource,
      com.google.android.m4b.maps.ab.q projection, en lifecycleHost,
      dq datasource, com.google.android.m4b.maps.at.l textureCache,
      com.google.android.m4b.maps.at.k renderer,
      final com.google.android.m4b.maps.bc.b_2 defaultMapType,
      final com.google.android.m4b.maps.bc.v cameraController, boolean needsIndoor,
      com.google.android.m4b.maps.al.q tileCacheListener) {
    super(mapConfig, textView, options.e(), datasource, textureCache, defaultMapType, needsIndoor);
    this.textView = textView;
    this.tileCacheListener = tileCacheListener;
    this.tileSource = datasource;
    this.mapConfig = mapConfig;
    this.projection = projection;
    this.renderer = renderer;
    this.textureCache = textureCache;
    this.defaults = defaults;
    this.indoorStateSource = indoorStateSource;


    this.viewport = viewport;
    float tiltFactor = 67.5f;
    // The viewport is given 67.5f before layerController and the superclass are handed the same
    // viewport.
    this.viewport.a(tiltFactor);
    this.layerController = new al(this.viewport, this);
    this.a(this.viewport);

    this.buildingPicker = null;
    this.indoorBuilding = null;

    this.j(true);
    // k receives the inverse of enableLabelsEncoding. Teardown in a() later passes false to the
    // same method.
    this.k(!enableLabelsEncoding);

    this.tileCache = cache;
    this.tileCache.a(new j0());

    this.viewport.a(this.tileCache);

    this.gestureHandler = new p(this, mapConfig, executor, textureCache);
    this.overlayController = e_2.a(this,
        this.layerController, this.defaults);

    // hoverHandler is the accessibility delegate and also gets hover events first in
    // dispatchHoverEvent. a(float, float) and a(boolean, boolean) call its a() before passing on
    // to super.
    this.hoverHandler = new com.google.android.m4b.maps.bc.bg(this, overlayController);
    ViewCompat.setAccessibilityDelegate(this, hoverHandler);

    // The Handler is bound to the main looper, so anything gestureListener posts to it runs on the
    // main thread whatever thread builds the view.
    Handler handler = new Handler(Looper.getMainLooper());
    this.gestureListener = new com.google.android.m4b.maps.af.a_2(this,
        mapConfig, this.layerController, handler, cameraController);
    this.mapDelegate = new m(this, mapConfig);
    this.indoorFinder = l.a(this, callback, lifecycleHost);
    this.buildingState = state;
    this.tileFactory = tileFactory;

    this.mapTypeProvider = defaultMapType;
    this.lifecycleHost = lifecycleHost;

    // When z.t.a(language) is false, a bh.a styled layer with no style id is installed at once,
    // before updateStyle has run.
    if (!com.google.android.m4b.maps.z.t.a(language)) {
      a(tileFactory.createStyledTile(bh.a,
          mapConfig.h(), mapConfig.i(), null));
    }
    zoomController = new v(this, container, options.a(),
        com.google.android.m4b.maps.z.w.a(), indoorStateSource);

    // touchState is built here but installed only by refreshOverlay.
    touchState = new ForwardingListener(this);

    // b() later calls mapTaskRunner.a().
    mapTaskRunner = new bj(new DeferredRedraw(this));

    a(com.google.android.m4b.maps.bb.c_2.t);
    a(overlayController.c());
    // gestureHandler is also added as a layer. g() returns this same instance.
    a((com.google.android.m4b.maps.au.x) this.gestureHandler);
  }

  /**
   * Builds each shared object once, so TileFactory, the superclass and the constructor all get the
   * same source, texture cache and projection. indoorStateChangeListener is passed to z.q.b under
   * its name, and it is also dereferenced before the view exists.
   */
  public static am create(aq mapConfig, com.google.android.m4b.maps.bc.d_2 dependencies,
      ScheduledExecutorService executor, View container,
      final com.google.android.m4b.maps.bc.q options,
      String language, boolean enableLabelsEncoding, final TextView textView,
      cn callback, final en lifecycle,
      final com.google.android.m4b.maps.bc.b_2 mapTypeProvider,
      final com.google.android.m4b.maps.bc.v cameraController, boolean needsIndoor,
      final br indoorStateChangeListener) {
    com.google.android.m4b.maps.z.q.b(indoorStateChangeListener, "indoorStateChangeHandler");
    Context context = mapConfig.c();
    com.google.android.m4b.maps.ab.q projection = dependencies.a().b();
    dq source = dependencies.f();
    com.google.android.m4b.maps.at.l textureCache =
        new com.google.android.m4b.maps.at.l(context, source, dependencies.a(),
            com.google.android.m4b.maps.z.v.a);
    com.google.android.m4b.maps.at.k renderer = com.google.android.m4b.maps.at.k.a;

    h.a(mapConfig, dependencies, textureCache, renderer);
    ck vp = new ck(mapConfig);
    cv cache = new cv(projection);

    com.google.android.m4b.maps.al.o listenerSet = com.google.android.m4b.maps.al.o.a();

    // One listenerSet backs both indoorState and TileFactory. The i0 registered on it is also
    // passed to the constructor as tileCacheListener, which a() later removes from
    // buildingState.e().
    k indoorState = new k(listenerSet);

    indoorStateChangeListener.a(indoorState);

    i0 indoorListenerController =
        new i0(indoorStateChangeListener);
    listenerSet.c(indoorListenerController);

    TileFactory tileFactory = new TileFactory(source, textureCache, language, listenerSet);

    // This call's arguments line up with updateStyle's own cj.a call: context is mapConfig.c(),
    // dependencies.b() fills the slot that updateStyle fills with indoorStateSource, and the
    // trailing null takes the style id position.
    if (!com.google.android.m4b.maps.z.t.a(language)) {
      cj.a(bh.h, context,
          mapConfig.e(), mapConfig.g(), mapConfig.h(),
          mapConfig.i(), projection, source, renderer,
          dependencies.b(), null);
    }

    // Runs the same call for the provider's kind, so that kind is prepared before a(int) may
    // choose it.
    if (mapTypeProvider != null) {
      bh mapTypeStyleKind = com.google.android.m4b.maps.au.ae.a(mapTypeProvider);
      cj.a(mapTypeStyleKind, context,
          mapConfig.e(), mapConfig.g(), mapConfig.h(),
          mapConfig.i(), projection, source, renderer,
          dependencies.b(), null);
    }

    // dependencies.b() becomes indoorStateSource, and indoorListenerController becomes
    // tileCacheListener.
    return new StyledMapView(mapConfig, vp, cache,
        tileFactory, indoorState, executor, container, options, language,
        enableLabelsEncoding, textView, callback,
        com.google.android.m4b.maps.z.v.a, dependencies.b(), projection, lifecycle,
        source, textureCache, renderer, mapTypeProvider, cameraController, needsIndoor,
        indoorListenerController);
  }

  private static void attachAttribution(ca tile, String language) {
    // Same language test as in the constructor. When it passes, the tile is returned with nothing
    // attached.
    if (!com.google.android.m4b.maps.z.t.a(language)) {
      tile.a(new com.google.android.m4b.maps.an.e_2()
          .a(language)
          .a());
    }
  }

  /**
   * Teardown order: b(false) removes trafficTiles, the listener registered by create is detached,
   * k(false) is called and textureCache.c() runs, and only then super.a().
   */
  @Override
  public final void a() {
    b(false);
    buildingState.e().d(tileCacheListener);
    k(false);
    textureCache.c();
    super.a();
  }

  /**
   * Each setter calls this after it changes its field, so the installed overlay always follows the
   * current pair of fields.
   */
  private final void refreshOverlay() {
    com.google.android.m4b.maps.au.ag overlay = null;
    if (buildingPicker != null || indoorBuilding != null) {
      overlay = this.touchState;
    }
    a(overlay);
  }

  @Override
  public final void a(float maxZoom) {
    viewport.b(maxZoom);
  }

  @Override
  public final void a(float minZoom, float maxZoom) {
    hoverHandler.a();
    super.a(minZoom, maxZoom);
  }

  /**
   * When mapTypeProvider exists and its a() is true, the provider's kind and AMBIENT override
   * basemapType. Otherwise the switch picks the values. For example, 4 gives bh.d with HYBRID, and
   * 7 falls to default, giving bh.a with NORMAL. In both cases mapType stores the raw code.
   */
  @Override
  public final void a(int basemapType) {
    com.google.android.m4b.maps.au.k labelStyle;
    bh newOverlayStyleKind;
    if (mapTypeProvider != null && mapTypeProvider.a()) {
      newOverlayStyleKind = com.google.android.m4b.maps.au.ae.a(mapTypeProvider);
      labelStyle = com.google.android.m4b.maps.au.k.AMBIENT;
    } else {
      switch (basemapType) {
        case MAP_TYPE_SATELLITE:
          newOverlayStyleKind = bh.d;
          labelStyle = com.google.android.m4b.maps.au.k.RASTER_ONLY;
          break;
        case MAP_TYPE_TERRAIN:
          newOverlayStyleKind = bh.e;
          labelStyle = com.google.android.m4b.maps.au.k.TERRAIN;
          break;
        case MAP_TYPE_HYBRID:
          newOverlayStyleKind = bh.d;
          labelStyle = com.google.android.m4b.maps.au.k.HYBRID;
          break;
        case MAP_TYPE_NORMAL:
          newOverlayStyleKind = bh.a;
          labelStyle = com.google.android.m4b.maps.au.k.NORMAL;
          break;
        case 0:
          // No overlay tiles for this type.
          newOverlayStyleKind = null;
          labelStyle = com.google.android.m4b.maps.au.k.RASTER_ONLY;
          break;
        default:
          newOverlayStyleKind = bh.a;
          labelStyle = com.google.android.m4b.maps.au.k.NORMAL;
          break;
      }
    }

    // Remove the previous overlay
    if (styleLayer != null) {
      b(styleLayer);
      styleLayer = null;
    }
    // NORMAL and code 0 leave styleLayer null. For other kinds, a kind equal to the provider's
    // kind is built with createTileOverlay and any other kind with createBaseTile, both at the
    // mapConfig size.
    if (newOverlayStyleKind != null && newOverlayStyleKind != bh.a) {
      boolean styleBasemapTile = this.mapTypeProvider != null
          && newOverlayStyleKind == com.google.android.m4b.maps.au.ae.a(this.mapTypeProvider);
      styleLayer = styleBasemapTile ? tileFactory.createTileOverlay(newOverlayStyleKind,
          mapConfig.h(), mapConfig.i())
          : tileFactory.createBaseTile(newOverlayStyleKind,
              mapConfig.h(), mapConfig.i());
      a(styleLayer);
    }

    // Set before updateStyle and updateTextColor, which both read mapType.
    this.mapType = basemapType;

    // newOverlayStyleKind may be null here, for code 0.
    a(newOverlayStyleKind, labelStyle);

    updateStyle();
    updateTextColor();
  }

  @Override
  public final void a(an listener) {
    // A null listener clears the superclass listener. Otherwise the listener is wrapped in f_2.
    if (listener == null) {
      a((com.google.android.m4b.maps.au.af) null);
    } else {
      a(new f_2(listener));
    }
  }

  @Override
  public final void a(LatLngBounds bounds) {
    viewport.a(bounds);
  }

  @Override
  public final void a(com.google.android.m4b.maps.r.bg buildingPicker) {
    this.buildingPicker = buildingPicker;
    refreshOverlay();
  }

  @Override
  public final void a(bm indoorBuilding) {
    this.indoorBuilding = indoorBuilding;
    refreshOverlay();
  }

  @Override
  public final void a(ch indoorPoints) {
    // Null clears the listener on C().i(). Otherwise a PointOfInterestListener adapter is
    // installed.
    if (indoorPoints == null) {
      C().i().a((com.google.android.m4b.maps.au.e_2) null);
    } else {
      C().i().a(
          new PointOfInterestListener(indoorPoints));
    }
  }

  @Override
  public final void a(String styleId) {
    this.styleId = styleId;
    updateStyle();
    updateTextColor();
  }

  /**
   * White for SATELLITE, HYBRID, or NORMAL with a style id; black otherwise. For example, TERRAIN
   * with a style id stays black, because styleId counts only for NORMAL.
   */
  private void updateTextColor() {
    int color = Color.BLACK;
    if (mapType == MAP_TYPE_SATELLITE
        || mapType == MAP_TYPE_HYBRID
        || (styleId != null && mapType == MAP_TYPE_NORMAL)) {
      color = Color.WHITE;
    }
    textView.setTextColor(color);
  }

  /**
   * The style id applies only in NORMAL. Other types use bh.b when indoorStateSource.c() is true
   * and bh.a otherwise, so NORMAL always uses bh.a.
   */
  private void updateStyle() {
    String newStyleId = (mapType == MAP_TYPE_NORMAL)
        ? styleId
        : null;
    bh newStyleKind = bh.a;
    if (mapType != MAP_TYPE_NORMAL) {
      newStyleKind = indoorStateSource.c() ? bh.b : bh.a;
    }
    // Rebuilds only when z.p.a(lastStyleId, newStyleId) is false or the kind changed. The stored
    // pair is updated before the rebuild.
    if (!com.google.android.m4b.maps.z.p.a(lastStyleId, newStyleId)
        || styleKind != newStyleKind) {
      lastStyleId = newStyleId;
      styleKind = newStyleKind;

      cj.a(newStyleKind,
          mapConfig.c(),
          mapConfig.e(),
          mapConfig.g(),
          mapConfig.h(),
          mapConfig.i(),
          projection,
          tileSource,
          renderer,
          indoorStateSource,
          newStyleId);

      a(tileFactory.createStyledTile(newStyleKind, mapConfig.h(),
          mapConfig.i(), newStyleId));

      // An existing label layer is recreated through c(false) then c(true), so createRestyledTile
      // gets the new lastStyleId. Without this, labelLayer keeps the old id.
      if (labelLayer != null) {
        c(false);
        c(true);
      }
      s();
    }
  }

  @Override
  public final void a(boolean enabled, boolean zoomOnly) {
    hoverHandler.a();
    super.a(enabled, zoomOnly);
  }

  /**
   * Adds a createDefaultTile layer only if none is present, and removes it only if one is present.
   * It returns the requested state, not whether anything changed.
   */
  @Override
  public final boolean a(boolean enable) {
    com.google.android.m4b.maps.au.x l = buildingLayer;
    if (enable) {
      if (l == null) {
        buildingLayer = tileFactory.createDefaultTile(
                mapConfig.h(), mapConfig.i());
        a(buildingLayer);
      }
    } else {
      if (l != null) {
        b(l);
        buildingLayer = null;
      }
    }
    return enable;
  }

  @Override
  public final void b() {
    indoorFinder.a();
    mapTaskRunner.a();
  }

  @Override
  public final void b(float minZoom) {
    viewport.c(minZoom);
  }

  /**
   * False with no buildingState. Otherwise the result comes from buildingState.d().
   */
  private boolean isActive() {
    if (buildingState == null) {
      return false;
    } else {
      return buildingState.d();
    }
  }

  /**
   * Returns at once when isActive() already equals the request. Enabling adds trafficTiles only
   * when buildingState.a() is true, so the result can stay false. Disabling clears the tileCache
   * listener, removes trafficTiles, calls i() on it and then calls buildingState.b(). The return
   * value is read again from isActive().
   */
  @Override
  public final boolean b(boolean active) {
    if (buildingState == null) {
      return false;
    } else if (isActive() == active) {
      return active;
    }
    if (active) {
      if (buildingState.a()) {
        trafficTiles = tileFactory
          .createBitmapTile(mapConfig.h(), mapConfig.i());
        a((com.google.android.m4b.maps.au.x) trafficTiles);
      }
    } else {
      tileCache.a((cw) null);
      b(trafficTiles);
      trafficTiles.i();
      trafficTiles = null;
      buildingState.b();
    }
    return isActive();
  }

  @Override
  public final com.google.android.m4b.maps.au.q c() {
    return C().g();
  }

  /**
   * Same add-once and remove-once pattern as a(boolean). The new layer uses lastStyleId, so it
   * matches the style that updateStyle last applied.
   */
  @Override
  public final boolean c(boolean enable) {
    com.google.android.m4b.maps.au.x l = labelLayer;
    if (enable) {
      if (l == null) {
        labelLayer = tileFactory.createRestyledTile(D(),
            mapConfig.h(), mapConfig.i(), lastStyleId);
        a(labelLayer);
      }
    } else {
      if (l != null) {
        b(l);
        labelLayer = null;
      }
    }
    return enable;
  }

  /**
   * Both directions return x() whatever the direction argument.
   */
  @Override
  public boolean canScrollHorizontally(int direction) {
    return x();
  }

  @Override
  public boolean canScrollVertically(int direction) {
    return x();
  }

  @Override
  public final View d() {
    return this;
  }

  @Override
  public boolean dispatchHoverEvent(MotionEvent ev) {
    // hoverHandler gets first refusal. Only events it does not consume reach the default dispatch.
    if (hoverHandler.dispatchHoverEvent(ev)) {
      return true;
    }
    return super.dispatchHoverEvent(ev);
  }

  @Override
  public final com.google.android.m4b.maps.bc.t e() {
    return gestureListener;
  }

  @Override
  public final com.google.android.m4b.maps.bc.b_2 k() {
    return mapTypeProvider;
  }

  /**
   * Reapplies the stored mapType so a(int) reads the provider's state again. It does nothing when
   * there is no provider.
   */
  @Override
  public final void l() {
    if (mapTypeProvider != null) {
      a(mapType);
    }
  }

  @Override
  public final void m() {
    // The superclass runs first, then lifecycleHost.e().
    super.m();
    lifecycleHost.e();
  }

  @Override
  public final void n() {
    viewport.f();
  }

  @Override
  public final com.google.android.m4b.maps.bc.cw.a_2 f() {
    return overlayController;
  }

  @Override
  public final dd g() {
    return gestureHandler;
  }

  @Override
  public final da h() {
    return mapDelegate;
  }

  @Override
  public final ds j() {
    return zoomController;
  }

  @Override
  public final bv i() {
    return buildingState;
  }

  /**
   * Static bridge that lets code elsewhere in the package call the superclass a(boolean, boolean)
   * on a given view. It skips this class's override, which first calls hoverHandler.a().
   */
  static void callSuperSetEnabledFlags(StyledMapView view, boolean enabled, boolean zoomOnly) {
    view.super$a(enabled, zoomOnly);
  }

  /**
   * super can only be named inside this class, so the bridge calls through this private helper.
   */
  private void super$a(boolean enabled, boolean zoomOnly) {
    super.a(enabled, zoomOnly);
  }

}
