/*
 * Builds and runs a map view drawn by a GL renderer. The static factory prepares tile data and
 * registers an indoor-state callback adapter on the shared indoor event source, then passes
 * everything to the private constructor. The constructor creates the viewport, gesture, touch,
 * compass, location and overlay helpers and installs the first overlays. After that, the view
 * keeps a set of tile overlays in step with its settings: map type, style string, labels, indoor
 * mode and the camera overlay each add or remove their own overlay. refreshStyle rebuilds the
 * styled base overlay, and the label overlay derived from it, whenever the effective style or
 * filter changes.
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

import com.google.android.m4b.maps.camera.CameraListener;
import com.google.android.m4b.maps.gesture.AbstractOverlay;
import com.google.android.m4b.maps.gesture.BaseMapView;
import com.google.android.m4b.maps.gesture.EmptyTile;
import com.google.android.m4b.maps.gesture.GestureGate;
import com.google.android.m4b.maps.gesture.GlRenderer;
import com.google.android.m4b.maps.gesture.IndoorFocusListener;
import com.google.android.m4b.maps.gesture.IndoorTileOverlay;
import com.google.android.m4b.maps.gesture.RenderMode;
import com.google.android.m4b.maps.gesture.StateOverlay;
import com.google.android.m4b.maps.gesture.TextureLabel;
import com.google.android.m4b.maps.gesture.Tile;
import com.google.android.m4b.maps.gesture.TileManager;
import com.google.android.m4b.maps.gesture.TileUpdateController;
import com.google.android.m4b.maps.gesture.TileUpdateListener;
import com.google.android.m4b.maps.indoor.IndoorEventSource;
import com.google.android.m4b.maps.internal.OnIndoorFocusListener;
import com.google.android.m4b.maps.internal.OnMyLocationButtonClickListener;
import com.google.android.m4b.maps.internal.OnMyLocationChangeListener;
import com.google.android.m4b.maps.label.LabelMode;
import com.google.android.m4b.maps.loader.RenderStyle;
import com.google.android.m4b.maps.loader.TileFetcher;
import com.google.android.m4b.maps.model.LatLngBounds;
import com.google.android.m4b.maps.storage.TileStore;
import com.google.android.m4b.maps.streetview.CameraCallbackHandler;
import com.google.android.m4b.maps.streetview.CameraController;
import com.google.android.m4b.maps.streetview.CameraEventLog;
import com.google.android.m4b.maps.streetview.CameraState;
import com.google.android.m4b.maps.streetview.CameraUpdateTarget;
import com.google.android.m4b.maps.streetview.CompassHandler;
import com.google.android.m4b.maps.streetview.ContextManager;
import com.google.android.m4b.maps.streetview.GestureHandler;
import com.google.android.m4b.maps.streetview.LocationSource;
import com.google.android.m4b.maps.streetview.MapController;
import com.google.android.m4b.maps.streetview.MapControls;
import com.google.android.m4b.maps.streetview.MapOptions;
import com.google.android.m4b.maps.streetview.PanoramaDependencies;
import com.google.android.m4b.maps.streetview.ProjectionProvider;
import com.google.android.m4b.maps.streetview.TileOverlayHandler;
import com.google.android.m4b.maps.streetview.TileRequest;
import com.google.android.m4b.maps.streetview.TileSource;
import com.google.android.m4b.maps.streetview.TouchHandler;
import com.google.android.m4b.maps.tile.TileFilter;
import com.google.android.m4b.maps.tile.TileFilterBuilder;
import com.google.android.m4b.maps.util.DisplayOptions;
import com.google.android.m4b.maps.util.Preconditions;
import com.google.android.m4b.maps.util.StringUtils;
import com.google.android.m4b.maps.util.ViewDefaults;

import java.util.concurrent.ScheduledExecutorService;

import app.camera.capture.ObjectUtils;

/**
 * Map view that draws its tiles through a {@link GlRenderer} and acts as the
 * {@link MapViewDelegate}.
 */
public class MapView extends BaseMapView implements MapViewDelegate {
  private static final String TAG = MapView.class.getSimpleName();

  private final TextView infoTextView;
  private final CameraListener indoorChangeListener;
  private final TileSource tileSource;
  private final ContextManager mapContext;
  private final TileStore tileStore;
  private final RenderStyle renderStyle;
  private final TileFetcher tileFetcher;
  private DisplayOptions displayOptions;
  private final ProjectionProvider projectionProvider;
  private final GlRenderer glRenderer;
  private final MapViewport viewport;

  /**
   * Package-visible. Together with locationButtonListener, it decides through updateTileOverlay
   * whether the state overlay is installed.
   */
  OnMyLocationChangeListener locationChangeListener;
  OnMyLocationButtonClickListener locationButtonListener;
  private final TileEventHandler tileEventHandler;
  private final CompassView compassView;
  private final ViewController controller;
  private final TileUpdateController tileUpdateController;
  private final GestureController gestureController;
  private final LocationController locationController;
  private final IndoorState indoorState;
  /**
   * Factory for every tile overlay this view adds; it carries the style string given at creation.
   */
  private final TileFactory tiles;
  private final StateOverlay stateOverlay;
  private final CameraEventLog lifecycle;

  private final TileOverlayControl tileOverlayControl;

  private final MapController updateLoop;

  private TouchHandler touchHandler;

  /**
   * Overlay for the tiles of a map type other than the base one.
   */
  private AbstractOverlay baseTileOverlay;

  /**
   * Overlay derived from the base tiles, present while labels are enabled.
   */
  private AbstractOverlay labelTileOverlay;

  /**
   * Empty-tile overlay that exists only while setCameraOverlayEnabled(true) is in effect;
   * otherwise null.
   */
  private AbstractOverlay cameraTileOverlay;

  /** Styled base overlay currently added, or null. */
  private AbstractOverlay styledTileOverlay;

  /** Indoor overlay, present while indoor mode is enabled. */
  private IndoorTileOverlay rasterOverlay;

  /**
   * Last value passed to setMapType, starting at 1 (the base map); refreshStyle and
   * updateTextColor both branch on it.
   */
  private int mapType = 1;

  /**
   * Request for the base tiles of this MapView, or null.
   */
  private TileRequest baseTileRequest;

  /**
   * Prepares shared tile resources and wires the indoor state before the view exists, so the
   * constructor receives ready parts. The style string may be null or empty. mapRequest may be
   * null, in which case no request-specific tiles are prepared.
   */
  public static MapViewDelegate create(ContextManager contextManager,
                                       PanoramaDependencies dependencies,
                                       ScheduledExecutorService executor,
                                       View attachToView,
                                       MapOptions mapOptions,
                                       String style,
                                       boolean enableLongPressZoom,
                                       TextView infoTextView,
                                       LocationSource locationSource,
                                       CameraEventLog lifecycle,
                                       TileRequest mapRequest,
                                       CameraController cameraController,
                                       boolean cameraView,
                                       CameraCallbackHandler indoorDependenciesHandler) {
    // Fails before any tile or indoor setup when no handler is given.
    Preconditions.checkNotNull(indoorDependenciesHandler, "indoorStateChangeHandler");
    Context context = contextManager.getContext();
    final TileStore tileStore = dependencies.getServices().getTileStore();
    TileSource tileSource = dependencies.getTileSource();
    final TileFetcher tileFetcher =
        new TileFetcher(context, tileSource, dependencies.getServices(),
                                DisplayOptions.DEFAULT);
    RenderStyle renderStyle = RenderStyle.DEFAULT;
    TileInitializer.initialize(contextManager, dependencies, tileFetcher, renderStyle);
    GlRenderer glRenderer = new GlRenderer(contextManager);
    TileUpdateController tileUpdateController = new TileUpdateController(tileStore);

    // The adapter created here is registered on the event source and stored in the view, so
    // destroy can remove the same instance later.
    IndoorEventSource indoorEventSource = IndoorEventSource.getInstance();
    IndoorState indoorState = new IndoorState(indoorEventSource);
    indoorDependenciesHandler.setIndoorState(indoorState);
    CameraCallbackAdapter indoorChangeListener = new CameraCallbackAdapter(
            indoorDependenciesHandler);
    indoorEventSource.addListener(indoorChangeListener);
    TileFactory tiles = new TileFactory(tileSource, tileFetcher, style, indoorEventSource);

    // Styled tiles are prepared only for a non-empty style. A null or empty style skips this step,
    // and the constructor then adds no styled overlay.
    if (!StringUtils.isNullOrEmpty(style)) {
      TileManager.prepareTiles(TileFilter.STYLED, context,
          contextManager.getResourceConfig(),
          contextManager.getStyleConfig(),
          contextManager.getTileZoom(), contextManager.getTileFlags(),
          tileStore, tileSource,
          renderStyle, dependencies.getProjectionProvider(), null);
    }
    // When there is a base tile request, tiles for the filter derived from it are also prepared up
    // front; setMapType later uses that same filter for ambient requests.
    if (mapRequest != null) {
      TileManager.prepareTiles(BaseMapView.tileFilterFor(mapRequest), context,
              contextManager.getResourceConfig(),
              contextManager.getStyleConfig(),
              contextManager.getTileZoom(), contextManager.getTileFlags(),
              tileStore, tileSource,
              renderStyle, dependencies.getProjectionProvider(), null);
    }
    return new MapView(contextManager, glRenderer, tileUpdateController,
                            tiles, indoorState, executor,
                       attachToView, mapOptions, style, enableLongPressZoom,
                       infoTextView, locationSource, DisplayOptions.DEFAULT,
                       dependencies.getProjectionProvider(), tileStore, lifecycle,
                          tileSource, tileFetcher,
                          renderStyle, mapRequest, cameraController,
                          cameraView, indoorChangeListener);
  }

  private MapView(ContextManager mapContext,
                  GlRenderer glRenderer,
                  TileUpdateController tileUpdateController,
                  TileFactory tileFactory,
                  IndoorState indoorState,
                  ScheduledExecutorService executor,
                  View attachToView,
                  MapOptions mapOptions,
                  String mapStyle,
                  boolean enableLongPressZoom,
                  TextView infoTextView,
                  LocationSource locationSource,
                  DisplayOptions displayOptions,
                  ProjectionProvider projectionProvider,
                  TileStore tileStore,
                  CameraEventLog lifecycle,
                  TileSource tileSource,
                  TileFetcher tileFetcher,
                  RenderStyle renderStyle,
                  TileRequest baseTileRequest,
                  CameraController cameraController,
                  boolean cameraView,
                  CameraListener indoorChangeListener) {
    super(mapContext, infoTextView, mapOptions.getUiOptions(), tileSource, tileFetcher,
            baseTileRequest, cameraView);
    this.infoTextView = infoTextView;
    this.indoorChangeListener = indoorChangeListener;
    this.tileSource = tileSource;
    this.mapContext = mapContext;
    this.tileStore = tileStore;
    this.renderStyle = renderStyle;
    this.tileFetcher = tileFetcher;
    this.displayOptions = displayOptions;
    this.projectionProvider = projectionProvider;
    this.glRenderer = glRenderer;
    // Caps the renderer's tilt at 67.5 before any camera work happens.
    this.glRenderer.setMaxTilt(67.5f);
    // The viewport reads this view's size and camera to place its padded center, so it is created
    // after the renderer field is set.
    this.viewport = new MapViewport(this.glRenderer, this);
    setRenderer(this.glRenderer);

    locationChangeListener = null;
    locationButtonListener = null;

    setContinuousRendering(true);
    // Lite mode is the inverse of enableLongPressZoom: passing false turns lite mode on. destroy
    // turns lite mode off again.
    setLiteMode(!enableLongPressZoom);

    this.tileUpdateController = tileUpdateController;
    // The tile update listener is set here and again each time indoor mode is enabled, because
    // disabling indoor mode clears it.
    tileUpdateController.setListener(new TileUpdateCallback());
    this.glRenderer.setTileUpdateController(this.tileUpdateController);

    gestureController = new GestureController(this, mapContext, executor, tileFetcher);

    controller = ViewController.create(this, viewport, this.displayOptions);

    touchHandler = new TouchHandler(this, controller);
    // The touch handler also serves as the accessibility delegate; dispatchHoverEvent offers hover
    // events to it first.
    ViewCompat.setAccessibilityDelegate(this, touchHandler);

    Handler uiHandler = new Handler(Looper.getMainLooper());
    tileEventHandler = new TileEventHandler(
            this, mapContext, viewport, uiHandler, cameraController);

    compassView = new CompassView(this, mapContext);

    locationController = LocationController.create(this, locationSource, lifecycle);

    this.indoorState = indoorState;
    this.tiles = tileFactory;
    this.baseTileRequest = baseTileRequest;
    this.lifecycle = lifecycle;

    // With a non-empty style, a BASE styled overlay is added with a null style argument, so the
    // construction-time style reaches it only through the factory's addStyles.
    if (!StringUtils.isNullOrEmpty(mapStyle)) {
      styledTileOverlay =
          tiles.getStyledTile(TileFilter.BASE, mapContext.getTileZoom(), mapContext.getTileFlags(), null);
      addOverlay(styledTileOverlay);
    }

    tileOverlayControl = new TileOverlayControl(this, attachToView, mapOptions.getOverlayOptions(),
                                                ViewDefaults.get(), projectionProvider);

    stateOverlay = new StateOverlayImpl(this);
    updateLoop = new MapController(new UpdateLoopTask(this));

    // Label mode is set before the controller and gesture overlays are added; these two come after
    // any styled overlay.
    setLabelMode(LabelMode.STANDARD);
    addOverlay(controller.getOverlay());

    addOverlay((AbstractOverlay) gestureController);
  }

  /**
   * Installs the state overlay while at least one of the two my-location listeners is set, and
   * passes null once both are cleared.
   */
  private void updateTileOverlay() {
    setStateOverlay((locationChangeListener == null && locationButtonListener == null)
        ? null : stateOverlay);
  }

  /**
   * Guards against a missing indoor state, returning false in that case.
   */
  private boolean isIndoorEnabled() {
    return indoorState != null && indoorState.isEnabled();
  }

  /**
   * White text for map types 4 and 2, and for type 1 when a style string is set; black otherwise.
   * Example: mapType 3 with a style gives black, because the style only counts for type 1.
   */
  private void updateTextColor() {
    infoTextView.setTextColor(
        mapType == 4 ||
        mapType == 2 ||
        (styleSource != null && mapType == 1)
            ? Color.WHITE : Color.BLACK);
  }

  // Flags controlling style/filter used for base tiles.
  private TileFilter mapStyle = TileFilter.BASE;
  /**
   * styleSource is the style requested through setMapStyle; appliedStyleSource is the style
   * actually used for the current styled overlay.
   */
  private String styleSource = null;
  private String appliedStyleSource = null;

  /**
   * Works out the effective style and filter and rebuilds only when either changed. Example:
   * mapType 2 with the alternate style enabled gives a null style and BASE_ALTERNATE; mapType 1
   * gives styleSource and BASE. On the first call with type 1 and no style, both match the initial
   * values, so it returns early and keeps the constructor's overlay.
   */
  private void refreshStyle() {
    String newStyle = mapType == 1 ? styleSource : null;
    TileFilter newFilter = mapType != 1 && projectionProvider.isAlternateStyleEnabled() ?
        TileFilter.BASE_ALTERNATE : TileFilter.BASE;
    if (ObjectUtils.equal(appliedStyleSource, newStyle) &&
        mapStyle == newFilter) {
      return;
    }

    appliedStyleSource = newStyle;
    mapStyle = newFilter;

    // Tiles for the new filter and style are prepared before the overlay that uses them is
    // created.
    TileManager.prepareTiles(mapStyle, mapContext.getContext(), mapContext.getResourceConfig(),
        mapContext.getStyleConfig(), mapContext.getTileZoom(), mapContext.getTileFlags(),
        tileStore, tileSource, renderStyle, projectionProvider, newStyle);

    // The old styled overlay is removed first, so only one styled overlay is ever installed.
    if (styledTileOverlay != null) {
      removeOverlay(styledTileOverlay);
    }
    styledTileOverlay =
        tiles.getStyledTile(
            newFilter, mapContext.getTileZoom(), mapContext.getTileFlags(), newStyle);
    addOverlay(styledTileOverlay);

    // Turning labels off and on again rebuilds the label overlay from the new base overlay and the
    // already updated appliedStyleSource; when labels are off, nothing is rebuilt.
    if (labelTileOverlay != null) {
      setLabelsEnabled(false);
      setLabelsEnabled(true);
    }
    requestRefresh();
  }

  /**
   * Indoor mode is disabled first so its overlay is released and the tile listener cleared. Then
   * the indoor callback is detached and the fetcher closed, before the base class tears down.
   */
  @Override
  public final void destroy() {
    setIndoorEnabled(false);
    indoorState.getEventSource().removeListener(indoorChangeListener);
    setLiteMode(false);
    tileFetcher.close();
    super.destroy();
  }

  @Override
  public final void setTilt(float tilt) {
    glRenderer.setTilt(tilt);
  }

  @Override
  public final void setOrientation(float direction, float angle) {
    // Cancels any ongoing touch gesture so it cannot act on the view after the orientation
    // changes.
    touchHandler.cancelGesture();
    super.setOrientation(direction, angle);
  }

  @Override
  public final void setMapType(int mapType) {
    // Determine basemap tileFilter.
    TileFilter tileFilter;
    RenderMode renderMode;
    // An ambient base request overrides the requested type: the filter comes from the request and
    // the mode is AMBIENT. mapType is still stored as passed.
    if (baseTileRequest != null && baseTileRequest.isAmbient()) {
      tileFilter = BaseMapView.tileFilterFor(baseTileRequest);
      renderMode = RenderMode.AMBIENT;
    } else {
      switch (mapType) {
        case 3:
          tileFilter = TileFilter.TERRAIN;
          renderMode = RenderMode.TERRAIN;
          break;
        case 2:
          tileFilter = TileFilter.SATELLITE;
          renderMode = RenderMode.RASTER_ONLY;
          break;
        case 4:
          tileFilter = TileFilter.SATELLITE;
          renderMode = RenderMode.HYBRID;
          break;
        case 1:
          tileFilter = TileFilter.BASE;
          renderMode = RenderMode.NORMAL;
          break;
        // Type 0 has no filter and renders raster only, so no extra base overlay is added. Unknown
        // values fall back to BASE with NORMAL mode.
        case 0:
          tileFilter = null;
          renderMode = RenderMode.RASTER_ONLY;
          break;
        default:
          tileFilter = TileFilter.BASE;
          renderMode = RenderMode.NORMAL;
          break;
      }
    }

    // Reset/create tileFilter overlay as necessary.
    if (baseTileOverlay != null) {
      // The previous type's overlay is always removed first, so repeated calls never stack
      // overlays.
      removeOverlay(baseTileOverlay);
      baseTileOverlay = null;
    }
    // A null or BASE filter needs no extra overlay. When the filter equals the one derived from
    // the base request, a request-style tile is used; otherwise a raster tile is used.
    if (tileFilter != null && tileFilter != TileFilter.BASE) {
      baseTileOverlay = baseTileRequest != null && tileFilter == BaseMapView.tileFilterFor(baseTileRequest) ?
                        tiles.getTileForStyle(tileFilter, mapContext.getTileZoom(), mapContext.getTileFlags()) :
                        tiles.getBaseTile(tileFilter, mapContext.getTileZoom(), mapContext.getTileFlags());
      addOverlay(baseTileOverlay);
    }
    // Stored before refreshStyle and updateTextColor, since both read the new type.
    this.mapType = mapType;
    setTileFilter(tileFilter, renderMode);
    refreshStyle();
    updateTextColor();
  }

  @Override
  public final void setListener(MapListener listener) {
    if (listener == null) {
      // A null listener empties the gesture-gate slot; a non-null one is wrapped in a
      // MapGestureGate.
      setListenerSlot((GestureGate) null);
    } else {
      setListenerSlot(new MapGestureGate(listener));
    }
  }

  @Override
  public final void setCameraBounds(LatLngBounds bounds) {
    glRenderer.setCameraBounds(bounds);
  }

  @Override
  public final void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
    // Changing either location listener re-evaluates whether the state overlay is needed.
    locationChangeListener = listener;
    updateTileOverlay();
  }

  @Override
  public final void setOnMyLocationButtonClickListener(
      OnMyLocationButtonClickListener listener) {
    locationButtonListener = listener;
    updateTileOverlay();
  }

  @Override
  public final void setOnIndoorFocusListener(OnIndoorFocusListener listener) {
    if (listener == null) {
      // A null listener clears the indoor focus listener; otherwise the listener is wrapped in a
      // PointOfInterestListener.
      getOverlayRenderer().getIndoorManager().setFocusListener((IndoorFocusListener) null);
    } else {
      getOverlayRenderer().getIndoorManager().setFocusListener(new PointOfInterestListener(listener));
    }
  }

  @Override
  public final void setMapStyle(String styleSource) {
    // The style is stored whatever the map type, but refreshStyle applies it only while mapType is
    // 1; other types keep it for later.
    this.styleSource = styleSource;
    refreshStyle();
    updateTextColor();
  }

  @Override
  public final void setEnabledFlags(boolean zoom, boolean pan) {
    // Cancels any ongoing gesture before zoom and pan are enabled or disabled.
    touchHandler.cancelGesture();
    super.setEnabledFlags(zoom, pan);
  }

  @Override
  public final boolean setCameraOverlayEnabled(boolean cameraOverlay) {
    // Calling this twice with the same value does nothing the second time. It returns the
    // requested value, not whether anything changed.
    if (cameraOverlay) {
      if (cameraTileOverlay == null) {
        cameraTileOverlay = tiles.getTile(
                mapContext.getTileZoom(), mapContext.getTileFlags());
        addOverlay(cameraTileOverlay);
      }
    } else if (cameraTileOverlay != null) {
      removeOverlay(cameraTileOverlay);
      cameraTileOverlay = null;
    }
    return cameraOverlay;
  }

  @Override
  public final void onPause() {
    // Pauses location updates, then stops the update loop.
    locationController.pause();
    updateLoop.stop();
  }

  @Override
  public final void setVerticalOffset(float translationY) {
    glRenderer.setVerticalOffset(translationY);
  }

  @Override
  public final boolean setIndoorEnabled(boolean indoorEnabled) {
    // Does nothing when indoor state is missing or already matches the request. enable() may
    // return false, in which case no overlay is added. The result reports the actual state, so a
    // failed enable returns false.
    if (indoorState != null && isIndoorEnabled() != indoorEnabled) {
      if (indoorEnabled) {
        if (indoorState.enable()) {
          tileUpdateController.setListener(new TileUpdateCallback());
          rasterOverlay = tiles.getTileOverlay(
              mapContext.getTileZoom(), mapContext.getTileFlags());
          addOverlay(rasterOverlay);
        }
      } else {
        // Clears the listener, then removes and releases the indoor overlay, and only then
        // disables the state.
        tileUpdateController.setListener((TileUpdateListener) null);
        removeOverlay(rasterOverlay);
        rasterOverlay.release();
        rasterOverlay = null;
        indoorState.disable();
      }
    }
    return isIndoorEnabled();
  }

  @Override
  public final TextureLabel getMapProjection() {
    return getOverlayRenderer().getProjection();
  }

  @Override
  public final boolean setLabelsEnabled(boolean labelsEnabled) {
    // The label overlay is derived from the current base overlay using appliedStyleSource. Calling
    // this twice with the same value does nothing the second time, and it returns the requested
    // value.
    if (labelsEnabled) {
      if (labelTileOverlay == null) {
        String style = appliedStyleSource;
        labelTileOverlay = tiles.getDerivedTile(getBaseTileOverlay(), mapContext.getTileZoom(),
            mapContext.getTileFlags(), style);
        addOverlay(labelTileOverlay);
      }
    } else if (labelTileOverlay != null) {
      removeOverlay(labelTileOverlay);
      labelTileOverlay = null;
    }
    return labelsEnabled;
  }

  /**
   * Both scroll checks ignore direction and answer from isScrollable alone.
   */
  @Override
  public boolean canScrollHorizontally(int direction) {
    return isScrollable();
  }

  @Override
  public boolean canScrollVertically(int direction) {
    return isScrollable();
  }

  @Override
  public final View getView() {
    return this;
  }

  @Override
  public boolean dispatchHoverEvent(MotionEvent event) {
    // The touch handler gets first refusal on hover events; the base class sees only those it does
    // not consume.
    if (touchHandler.dispatchHoverEvent(event)) {
      return true;
    }
    return super.dispatchHoverEvent(event);
  }

  /**
   * The helpers created in the constructor are handed out directly as the delegate's handlers.
   */
  @Override
  public final CameraUpdateTarget getCameraUpdateTarget() {
    return tileEventHandler;
  }

  @Override
  public final MapControls.Factory getControlsFactory() {
    return controller;
  }

  @Override
  public final GestureHandler getGestureHandler() {
    return gestureController;
  }

  @Override
  public final CompassHandler getCompassHandler() {
    return compassView;
  }

  @Override
  public final CameraState getIndoorState() {
    return indoorState;
  }

  @Override
  public final TileOverlayHandler getTileOverlayHandler() {
    return tileOverlayControl;
  }

  @Override
  public final TileRequest getBaseTileRequest() {
    return baseTileRequest;
  }

  @Override
  public final void refreshMapType() {
    // Re-runs setMapType with the stored type, which re-reads the request's ambient flag; it does
    // nothing without a base request.
    if (baseTileRequest != null) {
      setMapType(mapType);
    }
  }

  @Override
  public final void shutdown() {
    // The base shutdown runs before the camera event log is finished.
    super.shutdown();
    lifecycle.finish();
  }

  @Override
  public final void refreshRenderer() {
    glRenderer.refresh();
  }

  /**
   * A null or empty style leaves the tile unchanged; otherwise a filter built from the style is
   * applied to it.
   */
  private static void addStyles(Tile tile, String style) {
    if (!StringUtils.isNullOrEmpty(style)) {
      TileFilterBuilder builder = new TileFilterBuilder();
      tile.applyStyle(builder.setStyle(style).build());
    }
  }

  /** Creates the tiles and tile overlays of the map view. */
  static class TileFactory {
    final TileSource tileSource;
    final TileFetcher tileFetcher;
    final IndoorEventSource indoorEventSource;
    /**
     * Construction-time style that addStyles applies to styled, derived and empty tiles; raster,
     * indoor and request-style tiles do not get it.
     */
    final String style;

    TileFactory(TileSource tileSource, TileFetcher tileFetcher,
                String style, IndoorEventSource indoorEventSource) {
      this.tileSource = tileSource;
      this.tileFetcher = tileFetcher;
      this.style = style;
      this.indoorEventSource = indoorEventSource;
    }

    /**
     * Every tile from this method is an empty tile carrying the factory style.
     */
    public Tile getTile(int zoom, int flags) {
      return getEmptyTile(zoom, flags);
    }

    public Tile getBaseTile(TileFilter styleFilter, int zoom, int flags) {
      return Tile.createRasterTile(styleFilter, zoom, flags, tileSource, tileFetcher);
    }

    public Tile getStyledTile(TileFilter type, int zoom, int flags, String styleSource) {
      // A style string is allowed only on BASE tiles. refreshStyle meets this rule because its
      // style is non-null only for mapType 1, where its filter is always BASE.
      Preconditions.checkArgument(styleSource == null || type == TileFilter.BASE,
          "Invalid attempt to add styling to non-BASE tiles.");
      Tile tile = Tile.createStyledTile(type, zoom, flags, tileSource, tileFetcher, styleSource);
      addStyles(tile, style);
      return tile;
    }

    public Tile getDerivedTile(Tile parent, int zoom, int flags, String styleSource) {
      // The new tile takes the parent's source and always uses the BASE filter, whatever filter
      // the parent was built with.
      Tile tile = Tile.createDerivedTile(parent.getSource(), TileFilter.BASE, zoom, flags,
          tileSource, tileFetcher, styleSource);
      addStyles(tile, style);
      return tile;
    }

    public IndoorTileOverlay getTileOverlay(int zoom, int flags) {
      // The cast assumes the indoor tile factory returns an IndoorTileOverlay; setIndoorEnabled
      // relies on that to release it later.
      return (IndoorTileOverlay) Tile.createIndoorTile(zoom, flags, indoorEventSource, tileSource,
          tileFetcher);
    }

    public Tile getTileForStyle(TileFilter type, int zoom, int flags) {
      return Tile.createTile(type, zoom, flags, tileSource, tileFetcher);
    }

    public EmptyTile getEmptyTile(int zoom, int flags) {
      EmptyTile tile = Tile.createEmptyTile(zoom, flags, TileFilter.EMPTY, tileSource, tileFetcher);
      addStyles(tile, style);
      return tile;
    }
  }
}
