/*
 * Performs one-time, process-wide setup of the map: it loads an encryption key from a raw
 * resource, bootstraps the map engine with the context's executor, file store, network client and
 * URL resolver, and then starts a ServicesInitializer that is backed by private shared
 * preferences. A static flag, read and written under the class lock, makes every call after the
 * first return at once.
 */
package com.google.android.m4b.maps.mapview;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.StrictMode;
import android.util.Log;

import com.google.android.m4b.maps.R;
import com.google.android.m4b.maps.cache.CacheRegistry;
import com.google.android.m4b.maps.callback.ErrorCallback;
import com.google.android.m4b.maps.callback.InitListener;
import com.google.android.m4b.maps.crypto.KeyLoader;
import com.google.android.m4b.maps.gesture.MapBootstrap;
import com.google.android.m4b.maps.streetview.ContextManager;
import com.google.android.m4b.maps.streetview.MapConfig;
import com.google.android.m4b.maps.streetview.PanoramaDependencies;
import com.google.android.m4b.maps.streetview.ServicesInitializer;
import com.google.android.m4b.maps.streetview.StreetViewServices;
import com.google.android.m4b.maps.tile.TileFilter;
import com.google.android.m4b.maps.util.Log2;
import com.google.android.m4b.maps.util.StrictModeHelper;

import java.io.IOException;

/**
 * Initializes the dependencies required by the map view.
 */
public class MapViewInitializer {
  private static final String TAG = "h";

  private static boolean initialized = false;

  /**
   * Initialize the services required by this mapview. Only the first call has any effect.
   */
  public static synchronized void initialize(ContextManager contextManager,
      PanoramaDependencies dependencies, InitListener initListener, ErrorCallback errorCallback) {
    if (initialized) {
      return;
    }
    // The flag is set before any work is done, so if a later step throws, later calls still return
    // early and do not retry.
    initialized = true;
    final StreetViewServices services = dependencies.getServices();
    final CacheRegistry registry = services.getCacheRegistry();
    final Context context = contextManager.getContext();
    final MapConfig config = dependencies.getConfig();
    try {
      // If the key fails to load, the error is only logged when error logging is enabled, and
      // setup goes on without the key.
      KeyLoader.load(contextManager.openRawResource(R.raw.maps_dav_k2));
    } catch (IOException e) {
      if (Log2.isLoggable(TAG, Log.ERROR)) {
        Log.e(TAG, "Could not load encryption key", e);
      }
    }
    final TileFilter[] labelTileFilters = {TileFilter.ROADMAP, TileFilter.SATELLITE,
        TileFilter.TERRAIN, TileFilter.INDOOR, TileFilter.TRANSIT, TileFilter.BICYCLING,
        TileFilter.TRAFFIC};
    MapBootstrap.initialize(context, contextManager.getExecutor(), contextManager.getFileStore(),
        contextManager.getNetworkClient(), contextManager.getUrlResolver(), labelTileFilters,
        registry, config, initListener, errorCallback, dependencies.getSettings());

    // StrictMode is relaxed while getSharedPreferences runs, and the finally block restores the
    // previous policy even if that call throws.
    StrictMode.ThreadPolicy oldPolicy = StrictModeHelper.INSTANCE.permitAll();
    SharedPreferences preferences;
    try {
      preferences = context.getSharedPreferences("MapviewInitializerPreferences",
          Context.MODE_PRIVATE);
    } finally {
      StrictModeHelper.restore(oldPolicy);
    }

    final ResetListener resetListener = new ResetListener();
    final ServicesInitializer servicesInitializer = new ServicesInitializer(services, preferences,
        resetListener);
    // The initializer is registered with the cache registry and only then started with the
    // configured defaults.
    registry.register(servicesInitializer);
    servicesInitializer.start(config.getDefaults());
  }
}
