/*
 * Draws indoor building tiles and drives the animations between levels on top of the base map.
 * Listener callbacks for building, level and layer changes set needsRebuild, update the
 * below-ground dimmer and refresh tiles. The next addDefaultTask call then runs populateLayers,
 * which turns the active layers into an ordered list of render tasks. Each frame, shouldDraw
 * publishes the focused and visible building keys to the shared IndoorState and gathers label
 * geometry per label source, and updateTasks advances the fader and the transition layers. The
 * activeLayers set is shared between threads and is only touched while holding its own lock, and
 * register is paired with unregister.
 */
package com.google.android.m4b.maps.gesture;

import com.google.android.m4b.maps.an.ax;
import com.google.android.m4b.maps.data.TileDataSource;
import com.google.android.m4b.maps.geometry.Geometry;
import com.google.android.m4b.maps.geometry.Quadrilateral;
import com.google.android.m4b.maps.geometry.TriangleConsumer;
import com.google.android.m4b.maps.gl.GlContext;
import com.google.android.m4b.maps.gl.GlUtil;
import com.google.android.m4b.maps.indoor.ActiveLayer;
import com.google.android.m4b.maps.indoor.IndoorState;
import com.google.android.m4b.maps.indoor.IndoorStateListener;
import com.google.android.m4b.maps.indoor.LayerCache;
import com.google.android.m4b.maps.indoor.LayerListener;
import com.google.android.m4b.maps.indoor.LayerSelector;
import com.google.android.m4b.maps.indoor.LayerStateListener;
import com.google.android.m4b.maps.indoor.LayerStyle;
import com.google.android.m4b.maps.label.IndoorLabel;
import com.google.android.m4b.maps.labels.KeyedLabelSource;
import com.google.android.m4b.maps.labels.LabelSource;
import com.google.android.m4b.maps.renderer.BaseTileRenderer;
import com.google.android.m4b.maps.renderer.CachingTileRenderer;
import com.google.android.m4b.maps.renderer.RendererFactory;
import com.google.android.m4b.maps.renderer.TileRenderer;
import com.google.android.m4b.maps.task.TaskDispatcher;
import com.google.android.m4b.maps.texture.TextureCache;
import com.google.android.m4b.maps.tile.BuildingKey;
import com.google.android.m4b.maps.tile.BuildingLevel;
import com.google.android.m4b.maps.tile.IndoorBuilding;
import com.google.android.m4b.maps.tile.IndoorLevel;
import com.google.android.m4b.maps.tile.IndoorProperty;
import com.google.android.m4b.maps.tile.LevelTransition;
import com.google.android.m4b.maps.tile.RuleKey;
import com.google.android.m4b.maps.tile.StyleStore;
import com.google.android.m4b.maps.tile.TileFilter;
import com.google.android.m4b.maps.util.StyleList;
import com.google.android.m4b.maps.util.TimeSource;
import com.google.android.m4b.maps.view.OverlayState;
import com.google.android.m4b.maps.view.ViewState;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;

/**
 * Class to manage indoor tiles and related state.
 */
public class IndoorTileOverlay extends TileOverlay
    implements LayerListener, LayerStateListener, IndoorStateListener, OverlayView {

  /**
   * Helper class to implement supplying indoor map tiles to the caching tile
   * layer.
   */
  static final class TileRendererFactory implements RendererFactory {
    /**
     * Builds the base tile renderer that createRenderer wraps.
     */
    private final RendererFactory delegate;
    private final int cacheSize;
    private final IndoorState indoorState;
    private TextureCache textureCache;
    /**
     * Taken from indoorState on the first createRenderer call and then reused for every later
     * renderer.
     */
    private LayerCache layerCache;

    public TileRendererFactory(RendererFactory delegate, int cacheSize, IndoorState indoorState) {
      this.delegate = delegate;
      this.cacheSize = cacheSize;
      this.indoorState = indoorState;
    }

    @Override
    public BaseTileRenderer createBaseRenderer(TileFilter filter, boolean longRunning,
        StyleStore styleStore, TaskDispatcher taskDispatcher) {
      BaseTileRenderer base =
          new BaseTileRenderer(filter, styleStore, taskDispatcher);
      return base;
    }

    @Override
    public TileRenderer createRenderer(TileFilter filter, int zoom, boolean isHighDpi,
        StyleStore styleStore, TaskDispatcher taskDispatcher) {
      // Every renderer comes from the delegate and is wrapped in a CachingTileRenderer that shares
      // one layer cache, the cache size and indoorState.
      TileRenderer base =
          delegate.createRenderer(filter, zoom, isHighDpi, styleStore, taskDispatcher);
      if (textureCache == null) {
        textureCache = TextureCache.getInstance();
      }
      if (layerCache == null) {
        layerCache = indoorState.getLayerCache();
      }
      return new CachingTileRenderer(base, layerCache, cacheSize, indoorState);
    }

  }
  /**
   * Helper class to manage the fade-in and fade-out animation of the dimming
   * overlay shown for levels below ground.
   */
  static final class FadeAnimator extends LayerOverlay {
    /**
     * Last animated opacity in the range 0 to 1, written by step and setFadingIn and read by
     * isVisible.
     */
    private float alpha;
    private boolean fadingIn;
    /**
     * The time the current fade would have started from its end value; setFadingIn moves it into
     * the past so an interrupted fade resumes instead of jumping.
     */
    private long startTime;
    /**
     * Full target color given to fillAlpha; step scales only its alpha byte and keeps the RGB
     * bits.
     */
    private int color;
    private final int duration;

    public FadeAnimator(OverlayType type, int duration) {
      super(type);
      this.duration = 300;
    }

    /**
     * Returns the elapsed fraction of duration clamped to 0..1, inverted when fading out. For
     * example, 150 ms into a 300 ms fade gives 0.5 either way, while 400 ms gives 1 when fading in
     * and 0 when fading out, and a time before startTime clamps to 0.
     */
    private static float interpolate(
        long startTime, long curTime, int duration, boolean fadingIn) {
      float f = Math.min(1.0f, Math.max(0.0f, (float) (curTime - startTime) / duration));
      if (!fadingIn) {
        f = 1 - f;
      }
      return f;
    }

    @Override
    public final void fillAlpha(int color) {
      // Keep track of our desired color locally,
      // then apply our animated alpha, not 100%.
      this.color = color;
    }

    public synchronized void setFadingIn(boolean fadingIn) {
      // If our state has changed, capture it and the current alpha to allow
      // smooth interrupting of animation.
      long curTime = TimeSource.now();
      // Repeating the current direction changes nothing, so calling this on every level refresh
      // does not restart a running fade.
      if (fadingIn != this.fadingIn) {
        this.fadingIn = fadingIn;
        // Worked example with a 300 ms duration: if the fader is fading out at alpha 0.4 and
        // switches to fading in, curAlpha is 0.4, so startTime moves 120 ms into the past and the
        // next step resumes at 0.4. If it is fading in at 0.4 and switches to fading out, curAlpha
        // is 0.6, the rewind is 180 ms, and the next step yields 1 - 0.6 = 0.4.
        float curAlpha = fadingIn ? this.alpha : 1.0f - this.alpha;
        int rewoundDuration = (int) (duration * curAlpha);
        startTime = curTime - rewoundDuration;
        // normalize time to be startTime <= curTime <= startTime+duration
        curTime = startTime;
        alpha = interpolate(startTime, curTime, duration, this.fadingIn);
      }
    }

    /**
     * Advance the animation by step.
     *
     * @return true if something actually changed, false if nothing is changing
     */
    public synchronized boolean step() {
      long curTime = TimeSource.now();
      float alpha = interpolate(startTime, curTime, duration, fadingIn);
      // The test uses the previous alpha, so the step that reaches the end value still applies it
      // and returns true. Later steps return false until the direction changes.
      if ((fadingIn && this.alpha < 1.0f) || (!fadingIn && this.alpha > 0.0f)) {
        // For example, a stored alpha byte of 128 scaled by an animated alpha of 0.5 becomes 64,
        // while the low 24 color bits pass through unchanged.
        this.alpha = alpha;
        // Scale the alpha of the stored color by the animated alpha.
        super.fillAlpha((((int) (((color >> 24) & 0xff) * alpha) << 24) & 0xff000000)
            | (color & 0xffffff));
        return true;
      } else {
        return false;
      }
    }

    /**
     * Counts as visible while fading in even at alpha 0, so the mask task is created at the start
     * of a fade-in. After a fade-out it turns invisible only once step has driven alpha to 0.
     */
    public synchronized boolean isVisible() {
      return alpha > 0.0f || fadingIn;
    }
  }

  /**
   * Tile style that draws the given levels through the stencil buffer.
   */
  static final class ShadowStencilStyle implements TileStyle {
    /**
     * A copy of the building keys given at construction, wrapped as unmodifiable, so later changes
     * to the caller's set do not reach this style.
     */
    private final Set<? extends IndoorLevel> shadowSet;

    public ShadowStencilStyle(Set<BuildingKey> shadowSet) {
      this.shadowSet = Collections.unmodifiableSet(new HashSet<BuildingKey>(shadowSet));
    }

    @Override
    public Set<? extends IndoorLevel> getLevels() {
      return shadowSet;
    }

    @Override
    public void beginPass(GlContext context, ViewState viewState, DrawState drawState, double zoom) {
      GL10 gl = context.getGl();
      // Only the UNDERGROUND_STENCIL pass changes GL state here; in every other pass the style
      // leaves the current stencil and texture settings as they are.
      if (drawState.getPass().getType() == RenderPassType.UNDERGROUND_STENCIL) {
        // mark the drawn area with the 0x80 stencil bit and draw it in a fixed color
        context.enableStencil();
        gl.glStencilOp(GL10.GL_REPLACE, GL10.GL_REPLACE, GL10.GL_REPLACE);
        gl.glStencilFunc(GL10.GL_ALWAYS, 0xff, 0x80);
        gl.glStencilMask(0x80);
        gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
        GlUtil.setColor(gl, 0xff606060);
      }
    }

    @Override
    public void endPass(GlContext context, DrawState pass) {
      // Mirrors beginPass, so the stencil is disabled only in the pass that enabled it.
      if (pass.getPass().getType() == RenderPassType.UNDERGROUND_STENCIL) {
        context.disableStencil();
      }
    }

    @Override
    public int compareTo(Object o) {
      // Every instance compares equal to any object, so sorting gives these styles no order among
      // themselves.
      return 0;
    }
  }

  /** The name of this class. */
  private static final String TAG = "bg";

  /** Tile renderer set through setTileRenderer(). */
  private CachingTileRenderer tileProvider;

  /**
   * Flag to track whether we need to rebuild the list of render tasks, for
   * example when the indoor building or level or the set of animating layers
   * changes.
   */
  private volatile boolean needsRebuild = true;

  /** Layers animating the current level transition. */
  private final Set<ActiveLayer> activeLayers = new HashSet<ActiveLayer>();

  /**
   * The level keys of the current indoor building, or empty if there is no
   * current building.
   */
  volatile Set<IndoorLevel> visibleLevels = Collections.emptySet();

  /** Map from label sources to the accumulated geometry that labels it. */
  private final Map<LabelSource, TriangleConsumer> styleCache =
      new HashMap<LabelSource, TriangleConsumer>();

  /** Map from building IDs to their associated label source. */
  private final Map<BuildingKey, LabelSource> keyByIndoor = new HashMap<BuildingKey, LabelSource>();

  /** Default indoor tile style, used as background in layer pass. */
  private final TileStyle defaultStyle = new DefaultTileStyle(this);

  /** Shared indoor state. */
  private final IndoorState indoorState;

  /** Delegate class that selects the style to use for a given label. */
  private final LayerSelector layerSelector;

  /** Fader used to dim the underlying map. */
  private final FadeAnimator fader;

  /**
   * Creates an indoor tile overlay.
   *
   * @param indoorState shared indoor state
   */
  protected IndoorTileOverlay(TileDataSource tiles,
      RendererFactory renderer, int cacheSize, int darkColor, int brightColor,
      OverlayType labelType, int zOrder, IndoorState indoorState,
      TaskDispatcher taskDispatcher) {
    // The base class receives a TileRendererFactory wrapping the given factory, whose
    // createRenderer yields CachingTileRenderers built around indoorState's layer cache.
    super(TileFilter.INDOOR, tiles, new TileRendererFactory(renderer, cacheSize, indoorState),
        cacheSize, darkColor, 4, labelType, 256, 256, false, true, false,
        true, true, false, taskDispatcher);
    this.indoorState = indoorState;
    this.layerSelector = new LayerSelector();
    // The fader keeps the fill color stored here and scales its alpha byte on each animation step.
    this.fader = new FadeAnimator(OverlayType.NIGHT_DIMMER, 300);
    fader.fillAlpha(0x80505050);
  }

  /** Returns a label source key for the given building. */
  private final LabelSource keyFor(BuildingKey indoorKey) {
    // Builds a new KeyedLabelSource on every call; shouldDraw caches these in keyByIndoor so that
    // all labels of one building share one source within a pass.
    LabelSource labelSource = this.labelSource;
    return new KeyedLabelSource<BuildingKey>(labelSource, indoorKey, true);
  }

  /**
   * Rebuilds the render tasks if needed, returning true if they were rebuilt.
   */
  private final boolean populateLayers(List<RenderTask> tasks) {
    // When nothing has changed, this returns false and leaves the list untouched, so callers keep
    // the previous tasks.
    if (needsRebuild) {
      needsRebuild = false;
      tasks.clear();

      // The mask task, when needed, is placed at the head of the rebuilt list.
      if (fader.isVisible()) {
        tasks.add(createTask(RenderPassType.UNDERGROUND_MODE_MASK));
      }
      Set<BuildingKey> shadowKeys = new HashSet<BuildingKey>();
      Set<BuildingKey> undergroundKeys = new HashSet<BuildingKey>();

      // Layers from indoorState and this overlay's own transition layers are merged into one set,
      // so the same layer object held by both yields one task. The copy is taken under the lock
      // because updateTasks removes finished layers from the same set.
      Set<ActiveLayer> activeLayers = new HashSet<ActiveLayer>();
      activeLayers.addAll(indoorState.getActiveLayers());
      synchronized (this.activeLayers) {
        activeLayers.addAll(this.activeLayers);
      }
      for (ActiveLayer layer : activeLayers) {
        RenderTask task;
        // An animating layer gets one ANIMATED_ELEVATED_COLOR task. A settled layer with negative
        // elevation gets UNDERGROUND_COLOR, and one at zero or above gets ELEVATED_COLOR; both use
        // defaultStyle as background.
        if (layer.isAnimating()) {
          // Animation in play, draw as interpolation
          task = createTaskWithArgs(RenderPassType.ANIMATED_ELEVATED_COLOR, layer);
        } else if (layer.getElevation() < 0) {
          task = createTaskWithLists(RenderPassType.UNDERGROUND_COLOR,
              StyleList.of(new TileStyle[] {layer}), StyleList.of(new TileStyle[] {defaultStyle}));
        } else {
          task = createTaskWithLists(RenderPassType.ELEVATED_COLOR,
              StyleList.of(new TileStyle[] {layer}), StyleList.of(new TileStyle[] {defaultStyle}));
        }
        tasks.add(task);

        // Only settled layers feed the stencils: positive elevation adds its buildings to the
        // outer shadow set, negative elevation adds them to the underground set and queues an
        // inner drop-shadow task, and elevation exactly 0 adds neither.
        if (layer.getElevation() > 0 && !layer.isAnimating()) {
          shadowKeys.addAll(layer.getBuildingKeys());
        } else if (layer.getElevation() < 0 && !layer.isAnimating()) {
          undergroundKeys.addAll(layer.getBuildingKeys());
          tasks.add(createTaskWithArgs(RenderPassType.DROP_SHADOWS_INNER, layer));
        }
      }
      // Stencil tasks follow all color tasks and are added only when at least one building needs
      // them; each gets its own ShadowStencilStyle snapshot of the keys.
      if (!shadowKeys.isEmpty()) {
        tasks.add(createTaskWithArgs(
            RenderPassType.DROP_SHADOWS_OUTER, new ShadowStencilStyle(shadowKeys)));
      }
      if (!undergroundKeys.isEmpty()) {
        tasks.add(createTaskWithArgs(
            RenderPassType.UNDERGROUND_STENCIL, new ShadowStencilStyle(undergroundKeys)));
      }
      return true;
    } else {
      return false;
    }
  }

  /**
   * Refreshes the indoor tiles and requests a redraw.
   */
  private final void refreshTiles() {
    // Until setTileRenderer has run there is nothing to refresh, and no redraw is requested.
    if (tileProvider == null) {
      return;
    }

    tileProvider.refresh();
    MapRenderer mapRenderer = this.mapRenderer;
    if (mapRenderer != null) {
      mapRenderer.requestRender(true, false);
    }
  }

  /** Fades the dimmer in when the current level is below ground, else out. */
  private final void updateFadeState() {
    // The dimmer fades in only when there is a current building whose selected level has a
    // negative ordinal; no building or no selected level fades it out.
    IndoorBuilding building = indoorState.getCurrentBuilding();
    BuildingLevel buildingLevel = building == null ? null : indoorState.getSelectedLevel(building);
    fader.setFadingIn((buildingLevel != null) && buildingLevel.getOrdinal() < 0);
  }

  @Override
  public final int updateTasks(ViewState viewState) {
    // Bit 2 in the result asks for another frame. It is set when the fader changed, or whenever
    // any transition layer exists, including the update on which the last one finishes.
    int stateBits = fader.step() ? 2 : 0;
    synchronized (activeLayers) {
      if (activeLayers.isEmpty()) {
        return stateBits;
      } else {
        Iterator<ActiveLayer> layerIterator = activeLayers.iterator();
        while (layerIterator.hasNext()) {
          ActiveLayer layer = layerIterator.next();
          // A layer that cannot advance further is dropped, and the task list is flagged for
          // rebuild so it no longer draws as animated.
          if (!layer.advance()) {
            layerIterator.remove();
            needsRebuild = true;
          }
          stateBits |= 2;
        }
        // Stop animating when the last layer has completed.
        if (activeLayers.isEmpty()) {
          // This runs only on the update that empties the set, because an already empty set
          // returns early above, so the transition is ended exactly once.
          tileProvider.resetTransition();
          indoorState.endTransition();
          refreshTiles();
        }
        return stateBits;
      }
    }
  }

  @Override
  public final int attachLabels(Quadrilateral clip, LayoutContext layoutContext,
      Set<IndoorLevel> indoorLevels) {
    IndoorState indoorState = this.indoorState;
    // Only the selected level of each visible building counts; a building without a selected level
    // contributes no labels.
    List<IndoorBuilding> indoorBuildings = indoorState.getVisibleBuildings();
    Set<BuildingKey> visibleIndoorIds = new HashSet<BuildingKey>();
    for (IndoorBuilding building : indoorBuildings) {
      BuildingLevel level = indoorState.getSelectedLevel(building);
      if (level != null) {
        visibleIndoorIds.add(level.getKey());
      }
    }

    // Null entries are skipped. A label is attached only if its building key matches a selected
    // level key and, when clip is given, its bounds intersect clip; a null clip accepts every
    // matching label.
    for (IndoorLabel indoorLabel : getIndoorLabels()) {
      if (indoorLabel != null) {
        IndoorProperty prop = (IndoorProperty) indoorLabel.getFeature().getRule(RuleKey.INDOOR);
        BuildingKey key = prop.getBuildingKey();
        if (visibleIndoorIds.contains(key)) {
          if ((clip == null) || clip.intersects(indoorLabel.getFeature().getBounds())) {
            indoorLabel.setLabelSource(keyFor(key));
            indoorLabel.setLayoutContext(layoutContext);
          }
        }
      }
    }
    return 0;
  }

  @Override
  public final void refreshLevels() {
    // Flags a task rebuild and updates the dimmer before the level set is recomputed.
    needsRebuild = true;
    updateFadeState();

    IndoorBuilding building = indoorState.getCurrentBuilding();
    Set<IndoorLevel> levels;
    if (building != null) {
      Set<IndoorLevel> allIds = new HashSet<IndoorLevel>();
      for (BuildingLevel level : building.getLevels()) {
        allIds.add(level.getKey());
      }
      levels = Collections.unmodifiableSet(allIds);
    } else {
      levels = Collections.emptySet();
    }
    // The whole set is replaced by an unmodifiable one, so readers of the volatile field see
    // either the old set or the new one, never a set being filled.
    visibleLevels = levels;

    refreshTiles();
  }

  @Override
  protected final void setTileRenderer(TileRenderer tileRenderer) {
    // The cast requires a CachingTileRenderer, the type TileRendererFactory.createRenderer
    // returns; the other methods test tileProvider for null before using it.
    tileProvider = (CachingTileRenderer) tileRenderer;
    super.setTileRenderer(tileRenderer);
  }

  @Override
  public void onBuildingChanged(IndoorBuilding building) {
    needsRebuild = true;
    updateFadeState();

    if (tileProvider != null) {
      // An animation starts only when both transitions exist for this building and the pair is not
      // yet applied, so repeated callbacks for the same change start no second animation.
      LevelTransition oldTransition = indoorState.getOldTransition(building.getId());
      LevelTransition newTransition = indoorState.getNewTransition(building.getId());
      if (oldTransition != null && newTransition != null
          && !indoorState.isTransitionApplied(newTransition, oldTransition)) {
        tileProvider.resetTransition();
        indoorState.applyTransition(newTransition, oldTransition);

        ActiveLayer oldLayer =
            indoorState.createLayer(oldTransition.getTargetLevel(), true, true, true);
        ActiveLayer newLayer =
            indoorState.createLayer(newTransition.getTargetLevel(), true, true, false);
        if (oldLayer != null && newLayer != null) {
          synchronized (activeLayers) {
            for (ActiveLayer layer : activeLayers) {
              // Any layer we are trying to interrupt must remember its start Z
              layer.interrupt();
            }

            // Step counts depend on direction: when the old level sits higher than the new one,
            // the old layer animates in 5 steps and the new in 24, otherwise they take 20 and 10
            // steps.
            if (oldLayer.getElevation() > newLayer.getElevation()) {
              oldLayer.setAnimationSteps(5);
              newLayer.setAnimationSteps(24);
            } else {
              oldLayer.setAnimationSteps(20);
              newLayer.setAnimationSteps(10);
            }

            // The set then holds exactly the two new layers, and updateTasks drops each one as it
            // finishes.
            activeLayers.clear();
            activeLayers.add(oldLayer);
            activeLayers.add(newLayer);
          }

          tileProvider.startTransition(building.getId(), newTransition);
        }
      }
    }
    // Tiles are refreshed on every building change, whether or not an animation started.
    refreshTiles();
  }

  @Override
  public final void onSurfaceLost(GlContext context) {
    super.onSurfaceLost(context);
    // After the surface is lost no building is focused or visible until shouldDraw sets the keys
    // again.
    indoorState.setFocusedKey(null);
    indoorState.setVisibleKeys(null);
  }

  @Override
  public final void onDraw(GlContext context, ViewState viewState, DrawState pass) {
    // The mask pass draws only the fader, and only while it is visible; every other pass draws
    // tiles only above zoom 14.9.
    if (pass.getPass().getType() == RenderPassType.UNDERGROUND_MODE_MASK) {
      if (fader.isVisible()) {
        fader.onDraw(context, viewState, pass);
      }
    } else if (viewState.getZoom() > 14.9f) {
      super.onDraw(context, viewState, pass);
    } else {
      // Tiles are not drawn at this zoom; flag a redraw instead.
      needsRedraw = true;
    }
  }

  @Override
  public final void collectShapes(
      Set<LabelSource> sources, Map<LabelSource, Geometry> shapes) {
    // Adds one label source per displayed level key; shapes receives the geometry that shouldDraw
    // last collected in styleCache.
    for (BuildingLevel level : indoorState.getDisplayedLevels()) {
      sources.add(keyFor(level.getKey()));
    }
    shapes.putAll(styleCache);
  }

  @Override
  public final boolean shouldDraw(ViewState viewState, GlContext context) {
    if (tileProvider != null) {
      // Focus is tracked only above zoom 17 and cleared below it; visible keys and the loaded
      // tiles fed to layerSelector are tracked above 14.9, and the visible keys are cleared
      // otherwise.
      BuildingKey keyAtCreate =
          viewState.getZoom() > 17 ? tileProvider.getFocusedBuildingKey(viewState) : null;
      indoorState.setFocusedKey(keyAtCreate);
    }

    if (tileProvider != null) {
      if (viewState.getZoom() > 14.9f) {
        Set<BuildingKey> visibleLevels = tileProvider.getVisibleKeys(viewState);
        indoorState.setVisibleKeys(visibleLevels);
        for (ax entries : tileProvider.getLoadedTiles(viewState)) {
          layerSelector.addTile(entries);
        }
      } else {
        indoorState.setVisibleKeys(null);
      }
    }
    styleCache.clear();
    if (viewState.getZoom() > 14.9f) {
      boolean result = super.shouldDraw(viewState, context);
      // After the base check, both caches are rebuilt from the current labels; at zoom 17 or
      // below, styleCache stays empty.
      styleCache.clear();
      keyByIndoor.clear();

      if (viewState.getZoom() > 17) {
        // Collect the label geometry per label source.
        for (IndoorLabel label : getIndoorLabels()) {
          IndoorProperty prop = (IndoorProperty) label.getFeature().getRule(RuleKey.INDOOR);
          BuildingKey key = prop.getBuildingKey();
          LabelSource source = keyByIndoor.get(key);
          if (source == null) {
            source = keyFor(key);
            keyByIndoor.put(key, source);
          }
          LayerStyle style = layerSelector.getStyle(label.getFeature());
          // Labels with no style, or with the NONE style, add no geometry, although their building
          // still gets a cached label source.
          if (style == null || style == LayerSelector.NONE) {
            continue;
          }
          // The first styled label of a building creates its TriangleConsumer, and later labels
          // append their style to it.
          TriangleConsumer triangleConsumer = styleCache.get(source);
          if (triangleConsumer == null) {
            triangleConsumer =
                new TriangleConsumer(new Geometry[] {style});
            styleCache.put(source, triangleConsumer);
          } else {
            triangleConsumer.add(style);
          }
        }
      }
      return result;
    } else {
      // At zoom 14.9 or below this returns true without running the base check.
      return true;
    }
  }

  @Override
  protected final Set<ax> selectTiles(ViewState viewState) {
    // Without a tile provider, no tiles are selected.
    if (tileProvider == null) {
      return Collections.emptySet();
    } else {
      return tileProvider.getTilesInView(viewState);
    }
  }

  @Override
  public final boolean addDefaultTask(List<RenderTask> tasks) {
    return populateLayers(tasks);
  }

  @Override
  public final void onTilesChanged() {
    refreshTiles();
  }

  @Override
  public final OverlayState getPlacement() {
    return null;
  }

  /**
   * register and unregister add this overlay to and remove it from the same three listener lists,
   * so each register call needs a matching unregister.
   */
  public final void register() {
    indoorState.addListener(this);
    layerSelector.addListener(this);
    indoorState.getLayerCache().addListener(this);
  }

  @Override
  public final void markDirty() {
    // Only flags a rebuild; the task list changes on the next addDefaultTask call.
    needsRebuild = true;
  }

  @Override
  public final void onViewUpdated() {
    refreshTiles();
  }

  public final void unregister() {
    indoorState.removeListener(this);
    layerSelector.removeListener(this);
    indoorState.getLayerCache().removeListener(this);
  }

  @Override
  public final OverlayView getOverlayView() {
    return this;
  }
}
