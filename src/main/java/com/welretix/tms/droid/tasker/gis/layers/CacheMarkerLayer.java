/*
 * Builds clustered markers on a background thread from the host's map features and, outside the
 * lite edition, from its map places and places. The first isVisible call starts loadMarkers, which
 * reads the visible bounds and six projections on the calling thread. A worker thread then fills a
 * ClusterLayer, clusters it at up to six falling zoom levels and, when all plots are shown, writes
 * the markers to a private file. The volatile markerCache and the ready flag are shared with
 * map-thread callbacks, which act only once ready is set and only on the cache they were posted
 * for. onDestroy clears everything and starts a fresh load.
 */
package com.welretix.tms.droid.tasker.gis.layers;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.m4b.maps.Projection;
import com.google.android.m4b.maps.model.LatLngBounds;
import com.google.android.m4b.maps.model.Marker;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.gis.layers.overlay.ClusterLayer;
import com.welretix.tms.droid.tasker.gis.layers.overlay.MapGeoUtils;
import com.welretix.tms.droid.tasker.gis.layers.overlay.clusters.Cluster;
import com.welretix.tms.droid.tasker.gis.layers.overlay.clusters.ClusterItem;
import com.welretix.tms.droid.tasker.gis.layers.overlay2.PolygonLayer;
import com.welretix.tms.droid.tasker.records.Record;

import java.io.DataOutputStream;
import java.util.ArrayList;

public class CacheMarkerLayer extends AbstractMapLayer {
    /**
     * Static, so every instance shares it; the constructor resets it to the polygon default,
     * setAlpha overwrites it, and the six projections and clustering levels are all derived from
     * it.
     */
    public static float markerZoom = PolygonLayer.defaultZoom;
    public static String cacheFileName = "cacheMarkers.dat";
    private float zIndex = 2;
    /**
     * Written by the worker thread and read on the map thread, hence volatile; a posted callback
     * compares it with the cache it built, so a reload or release in the meantime makes that
     * callback do nothing.
     */
    private volatile ClusterLayer markerCache;
    /**
     * Keeps loadMarkers to one run until onDestroy clears it.
     */
    private boolean started = false;

    /**
     * Set only after the worker finishes or takes the skip branch; a throw during clustering
     * leaves it false, so camera moves and marker clicks are ignored until the next reload.
     */
    private boolean ready = false;

    public CacheMarkerLayer() {
        markerZoom = PolygonLayer.defaultZoom;
    }

    private synchronized void loadMarkers() {
        if (started) return;//prevent more loading
        started = true;
        // Read on the calling thread before the worker starts, since the projection comes from the
        // map.
        LatLngBounds userViewBounds = host.getProjection().getVisibleRegion().latLngBounds;
        final Projection[] projections = new Projection[6];
        int x = 0;
        // Projections for markerZoom and then 2, 4 and so on down to 10 levels below it; with
        // markerZoom 16 they are for 16, 14, 12, 10, 8 and 6.
        for (int i = 0; i < 6; i++) {
            projections[i] = MapGeoUtils.getProjectionForZoom(markerZoom - x);
            x += 2;
        }
        fitBounds(userViewBounds);
        new Thread() {
            @Override
            public void run() {
                final ClusterLayer cache = new ClusterLayer(host, CacheMarkerLayer.this.markerZoom, zIndex);
                // Published before any points are added, so the map thread can see a cache that is
                // still filling; the ready flag keeps the callbacks off it until then.
                markerCache = cache;
                if (host.isShowAllPlots() && shouldSkipLoad()) {
                    ready = true;
                    host.runOnMapReady(new Runnable() {
                        @Override
                        public void run() {
                            if (markerCache == cache)
                                cache.updateZoom();
                        }
                    });
                    return;
                }
                addStops(cache, host.getMapFeatures());
                if (!TaskerApp.isLiteEdition) {
                    addStops(cache, host.getMapPlaces());
                    addStops(cache, host.getPlaces());
                }
                // Trims one percent of the container width from both dimensions; a 1080 by 1920
                // container gives 10, so clustering works on 1070 by 1910.
                int tileXY = (int) (container.getWidth() * 0.01f);
                int width = container.getWidth() - tileXY;
                int heigth = container.getHeight() - tileXY;
                float stepZoom = 0;
                for (int i = 0; i < 6; i++) {
                    try {

                        // Each pass clusters 3.5 levels below markerZoom and 2.1 lower per pass,
                        // clamped to the minimum zoom; markerZoom 16 gives 12.5, 10.4, 8.3, 6.2,
                        // 4.1 and 2.0 unless the minimum is higher.
                        float zoomLevel = markerZoom - 3.5f - stepZoom;
                        if (zoomLevel < MapGeoUtils.getMinZoom())
                            zoomLevel = MapGeoUtils.getMinZoom();
                        cache.cluster(cache.getMarkers(), zoomLevel, projections[i], width, heigth);

                        // Once the level is clamped, later passes would repeat the same level, so
                        // the loop ends early.
                        if (zoomLevel == MapGeoUtils.getMinZoom())
                            break;
                        stepZoom += 2.1f;
                    } catch (Throwable e) {
                        // Any failure ends the load without setting ready or saving, and started
                        // stays true, so isVisible won't start it again.
                        return;
                    }
                }

                if (host.isShowAllPlots()) {
                    saveMarkers(cache.getMarkers());
                }

                ready = true;
                host.runOnMapReady(new Runnable() {
                    @Override
                    public void run() {
                        if (markerCache != cache)
                            return;
                        // A cache that is clustering is switched into filter mode through
                        // setFiltersActive; otherwise its markers are refreshed for the current
                        // zoom.
                        if (cache.isClustering())
                            setFiltersActive(true);
                        else
                            cache.updateZoom();
                    }
                });
            }
        }.start();
    }

    /**
     * A null array adds nothing; records are added in array order.
     */
    private void addStops(ClusterLayer layer, Record[] cache) {
        if (cache != null) {
            for (int i = 0; i < cache.length; i++) {
                layer.addPoint(cache[i]);
            }
        }
    }

    // Cached markers are never reused; they are always recomputed.
    private boolean shouldSkipLoad() {
        return false;
    }

    /**
     * Deletes the same private file that saveMarkers writes, going through the application context
     * so it needs no host.
     */
    public static void deleteCacheFile() {
        TaskerApp.getInstance().getApplicationContext().deleteFile(cacheFileName);
    }

    private void saveMarkers(ArrayList<ClusterItem> markerCache) {
        try {
            // Failures at any step are swallowed, so a save never ends the load thread.
            DataOutputStream os = new DataOutputStream(host.getHostActivity().openFileOutput(cacheFileName, Context.MODE_PRIVATE));
            // File format: an int count, then each item's own encoding.
            os.writeInt(markerCache.size());
            for (ClusterItem clusterItem : markerCache) {
                clusterItem.write(os);
            }
            os.flush();
            os.close();
        } catch (Throwable e) {
        }
    }

    @Override
    public void setAlpha(float alpha) {
        // The alpha value is stored as the static marker zoom, which the next load uses for its
        // projections and clustering levels.
        markerZoom = alpha;
    }

    @Override
    public String getLayerKey() {
        return "marker_layer_zindex";
    }

    @Override
    public void release() {
        super.release();
        // Clearing and nulling the cache also makes any callback still queued for it return
        // without acting.
        if (markerCache != null)
            markerCache.clear();
        markerCache = null;
    }

    @Override
    public float getZIndex() {
        return zIndex;
    }

    @Override
    public void setFiltersActive(boolean active) {
        // Needs a built cache; the load callback calls it only after checking that markerCache is
        // still its cache.
        markerCache.setClustering(active);
    }

    @Override
    public void onDestroy() {
        // The reset runs on the map thread so it can't interleave with the marker callbacks;
        // clearing started lets loadMarkers start a fresh build straight away.
        host.runOnMapReady(new Runnable() {
            @Override
            public void run() {
                ready = false;
                // a change before the reload's markers are loaded finds none to clear
                if (markerCache != null)
                    markerCache.clear();
                markerCache = null;
                started = false;
                loadMarkers();
            }
        });
    }

    @Override
    public void onCameraMove() {
        super.onCameraMove();
        // Ignored until a load completes, because markers may still be being added and clustered.
        if (ready && markerCache != null)
            markerCache.updateZoom();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (ready && markerCache != null) {
            Cluster cluster = markerCache.getClusterOf(marker);
            if (cluster == null)
                return false;
            LatLngBounds b = cluster.getBounds();
            // Zooms to the clicked cluster's bounds; the method returns false whether or not a
            // cluster matched.
            fitBoundsInternal(b, false);
        }
        return false;
    }

    @Override
    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    @Override
    public boolean isVisible() {
        // Serves as the hook that starts the first load; started makes later calls do nothing, and
        // the layer always reports itself as not visible.
        loadMarkers();
        return false;
    }

    @Override
    public void onAttach(MapHost host, FrameLayout container) {
        super.onAttach(host, container);
    }
}
