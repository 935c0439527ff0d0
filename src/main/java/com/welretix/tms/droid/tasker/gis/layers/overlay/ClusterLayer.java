/*
 * Groups map records into a hierarchy of clusters and shows on a Google map only the clusters that
 * fit the camera's zoom and visible region. cluster() builds one level by greedy pixel-proximity
 * merging, and each item's weight is compared against zoom values. findZoomRange and collect pick
 * the level whose weights bracket the current zoom. updateZoom drives display: below
 * minClusterZoom it calls refreshMarkers, otherwise beginUpdate hides everything. The updating
 * flag set by beginUpdate forces the next refreshMarkers to rebuild the level and is cleared when
 * that refresh finishes.
 */
package com.welretix.tms.droid.tasker.gis.layers.overlay;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.Projection;
import com.google.android.m4b.maps.model.LatLngBounds;
import com.google.android.m4b.maps.model.Marker;
import com.welretix.tms.droid.tasker.DrawableResources;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.gis.layers.CacheMarkerLayer;
import com.welretix.tms.droid.tasker.gis.layers.MapHost;
import com.welretix.tms.droid.tasker.gis.layers.overlay.clusters.Cluster;
import com.welretix.tms.droid.tasker.gis.layers.overlay.clusters.ClusterItem;
import com.welretix.tms.droid.tasker.gis.layers.overlay.clusters.SingleItem;
import com.welretix.tms.droid.tasker.gis.layers.overlay2.LayerStructureFactory;
import com.welretix.tms.droid.tasker.records.Record;

import app.camera.capture.DisplayUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class ClusterLayer implements LayerStructureFactory {
    /**
     * Static, so every ClusterLayer shares it and each constructor call overwrites the value for
     * all instances.
     */
    public static float scale;
    public final float minClusterZoom;
    /**
     * mutate() gives this drawable its own state, so changes made through it leave other drawables
     * from the same resource alone; these statics load once at class initialisation.
     */
    public static Drawable shapeDrawable = TaskerApp.getInstance().getResources().getDrawable(DrawableResources.ic_map_marker_shape).mutate();
    public static Drawable fillDrawable = TaskerApp.getInstance().getResources().getDrawable(DrawableResources.ic_map_marker_fill);
    public static Typeface typeface = DisplayUtils.getRegularTypeface();

    private final MapHost host;
    private GoogleMap map;
    /**
     * ready turns true only at the end of cluster(); before that setClustering stores the flag and
     * touches no markers.
     */
    private boolean updating, clustering = false, ready = false,
            zoomUnchanged = true;
    private final ClusterFactory factory;

    /**
     * Cached zoom interval of the level held in markers; a clusterMinZoom of 0 means none has been
     * computed yet.
     */
    private float clusterMinZoom, clusterMaxZoom, lastZoom;

    /**
     * Holds SingleItems after addPoint and the displayed level's Cluster nodes after
     * refreshMarkers; the display methods cast every entry to Cluster.
     */
    private ArrayList<ClusterItem> markers = new ArrayList<>();

    public ClusterLayer(MapHost host, float minZoom, float scale) {
        this(host, minZoom, scale, null);
    }

    public ClusterLayer(MapHost host, float minZoom, float scale, ClusterFactory factory) {
        this.host = host;
        map = host.getGoogleMap();
        ClusterLayer.scale = scale;
        minClusterZoom = minZoom;
        this.factory = factory;
    }

    /**
     * Gathers, without duplicates, nodes whose weight lies in [cluster_min, cluster_max): lighter
     * clusters expand into their children, heavier nodes climb to their parent, and lighter leaves
     * or parentless roots are added as they are. Example with min 10 and max 14: a node weighing
     * 16 whose parent weighs 12 contributes the parent, once, even if its siblings climb there
     * too.
     */
    private void collect(ClusterItem root, float cluster_min, float cluster_max, ArrayList<ClusterItem> markers) {
        if (root.weight < cluster_min) {
            if (root instanceof Cluster) {
                for (ClusterItem cl : ((Cluster) root).children) {
                    collect(cl, cluster_min, cluster_max, markers);
                }
                return;
            } else if (markers.contains(root)) {
                return;
            }
        } else if (root.weight < cluster_max) {
            if (markers.contains(root))
                return;
        } else {
            if (root.getParent() != null) {
                collect(root.getParent(), cluster_min, cluster_max, markers);
                return;

            } else if (markers.contains(root))
                return;
        }
        markers.add(root);
    }

    /**
     * Walks down through first children while zoom is at or above the node weight, or up through
     * parents while below, and writes the bracketing weights into range. Example: a node of weight
     * 10 whose first child weighs 14, at zoom 12, gives [10, 14]; a topmost node heavier than the
     * zoom gives [3, its weight].
     */
    private void findZoomRange(ClusterItem root, float cluster, float[] range) {
        if (cluster >= root.weight) {
            Cluster absoluteCluster = (Cluster) root;
            root = absoluteCluster.children.get(0);
            if (root instanceof SingleItem) {
                range[0] = absoluteCluster.weight;
                range[1] = root.weight;
            } else {
                if (cluster < root.weight) {
                    range[0] = absoluteCluster.weight;
                    range[1] = root.weight;
                } else
                    findZoomRange(root, cluster, range);
            }
        } else {
            if (root.getParent() != null) {
                if (root.getParent().weight < cluster) {
                    range[0] = root.getParent().weight;
                    range[1] = root.weight;
                } else {
                    findZoomRange(root.getParent(), cluster, range);
                }
            } else {
                range[0] = 3;
                range[1] = root.weight;
            }
        }
    }

    /**
     * Any Throwable ends the pass silently, leaving later entries as they were.
     */
    private void hideClusters() {
        try {
            int size = markers.size();
            for (int col = 0; col < size; col++) {
                final Cluster cluster = ((Cluster) markers.get(col));
                if (cluster.onMap)
                    cluster.removeMarker();
            }
        } catch (Throwable th) {
        }
    }

    /**
     * Sorts in place through an array copy; Arrays.sort on objects is stable, so equal latitudes
     * keep their order.
     */
    private void sortByLatitude(ArrayList<ClusterItem> items, final boolean descending) {
        int size = items.size();
        ClusterItem[] clusterItemsInclusive = new ClusterItem[size];
        items.toArray(clusterItemsInclusive);
        Arrays.sort(clusterItemsInclusive, new Comparator<ClusterItem>() {
            public int compare(ClusterItem firstStruct, ClusterItem secondStruct) {
                if (firstStruct.getBounds().southwest.latitude < secondStruct.getBounds().southwest.latitude)
                    return descending ? 1 : -1;
                else if (firstStruct.getBounds().southwest.latitude == secondStruct.getBounds().southwest.latitude)
                    return 0;
                else
                    return descending ? -1 : 1;
            }
        });
        items.clear();
        for (int col = 0; col < size; col++) {
            items.add(clusterItemsInclusive[col]);
        }
    }

    @Override
    public LayerStructureFactory.LayerStructure createStructure(Record record) {
        return null;
    }

    @Override
    public float getMinZoom() {
        return CacheMarkerLayer.markerZoom;
    }

    public void clear() {
        beginUpdate();
        markers.clear();
    }

    /**
     * root must be non-empty, since its first element chooses point or area clustering. Items are
     * taken from the end of the latitude-descending list, southernmost first. Each one joins the
     * first cluster within half the view height in pixels (points) or whose padded bounds hold it
     * (areas), or else starts a new cluster appended to root. Removing at high and appending past
     * it leaves the unvisited part intact, so root ends up holding only clusters.
     */
    public void cluster(final ArrayList<ClusterItem> root, float weight, Projection projection, int width, int height) {
        MapGeoUtils.CachingProjection cachingProjection = new MapGeoUtils.CachingProjection(projection);
        sortByLatitude(root, true);
        boolean hasSingle = root.get(0) instanceof SingleItem;

        int _height = height / 2;
        int doubleHeight = height * 2;

        ArrayList<Cluster> nodes = new ArrayList<>();
        int size = root.size();
        for (int high = size - 1; high > -1; high--) {
            int low;
            for (low = 0; low < nodes.size(); low++) {
                Cluster current = nodes.get(low);
                ClusterItem marker = root.get(high);

                if (hasSingle) {
                    if (MapGeoUtils.isWithinPixels(current.getPosition(), marker.getPosition(), cachingProjection, _height, _height)) {
                        current.addItem(root.remove(high));
                        break;
                    }
                } else if (MapGeoUtils.boundsContainPaddedHalf(current.getBounds(), marker.getBounds(), cachingProjection, width, height)) {
                    current.addItem(root.remove(high));
                    break;
                }
            }
            if (low >= nodes.size()) {
                Cluster created;
                if (factory != null)
                    created = factory.create(root.remove(high), weight);
                else
                    created = new Cluster(root.remove(high), weight);
                root.add(created);
                nodes.add(created);
            }
        }
        if (hasSingle) {
            // Move single items to a nearer neighbouring cluster, repeating while anything moves (at most 20 passes).
            size = 20;
            boolean found = true;
            for (int col = 0; col < size && found; col++) {
                found = false;
                int last = root.size() - 1;
                for (int low = last; low > -1; low--) {
                    Cluster marker = (Cluster) root.get(low);
                    for (int high = last; high > -1; high--) {
                        Cluster current = (Cluster) root.get(high);
                        // Only clusters whose centres lie within twice the view height in pixels
                        // are compared; a child moves only if it is strictly nearer, in whole
                        // metres, to the other cluster and fits its padded bounds.
                        if (current != marker && MapGeoUtils.isWithinPixels(marker.getPosition(), current.getPosition(), cachingProjection, doubleHeight, doubleHeight)) {
                            // Walking children from the end keeps the remaining indices valid as
                            // removeChild shrinks the list.
                            for (int inclusive = current.children.size() - 1; inclusive > -1; inclusive--) {
                                SingleItem struct = (SingleItem) current.children.get(inclusive);
                                int distanceToCurrent = (int) MapGeoUtils.distanceMeters(struct.data.getLocation(), current.getPosition());
                                int distanceToMarker = (int) MapGeoUtils.distanceMeters(struct.data.getLocation(), marker.getPosition());
                                if (distanceToMarker < distanceToCurrent && MapGeoUtils.boundsContainPadded(marker.getBounds(), struct.getBounds(), cachingProjection, width, height)) {
                                    marker.addItem(current.removeChild(inclusive));
                                    if (!found) {
                                        found = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        ready = true;
    }

    public void addPoint(Record point) {
        // Each point starts as a leaf weighted at minClusterZoom.
        markers.add(new SingleItem(point, minClusterZoom));
    }

    /**
     * Once ready, every cluster is rebuilt for the new flag and taken off the map, and updateZoom
     * then redraws.
     */
    public void setClustering(boolean value) {
        clustering = value;
        if (ready) {

            int size = markers.size();
            for (int col = 0; col < size; col++) {
                Cluster cluster = (Cluster) markers.get(col);
                cluster.refreshRoot(clustering);
                cluster.removeMarker();
            }
            updateZoom();
        }
    }

    /**
     * Returns null for markers whose tag is not a Cluster.
     */
    public Cluster getClusterOf(Marker mark) {
        if (mark.getTag() instanceof Cluster)
            return (Cluster) mark.getTag();
        else return null;
    }

    /**
     * Returns the field itself, not a copy; refreshMarkers may later swap in a new list.
     */
    public ArrayList<ClusterItem> getMarkers() {
        return markers;
    }

    /**
     * Below minClusterZoom the markers are redrawn; otherwise they are hidden.
     */
    public synchronized void updateZoom() {
        // zoomUnchanged records whether the zoom equals the previous call's and is passed on to
        // addToMap.
        float zoom = host.getCameraPosition().zoom;
        if (zoom != lastZoom)
            zoomUnchanged = false;
        else zoomUnchanged = true;
        lastZoom = zoom;
        if (zoom < minClusterZoom) {
            refreshMarkers();
        } else {
            beginUpdate();
        }
    }

    /**
     * Repeated calls hide markers only once until refreshMarkers clears the flag, and the pending
     * flag forces that refresh to rebuild the level.
     */
    public synchronized void beginUpdate() {
        if (updating)
            return;
        updating = true;
        hideClusters();
    }

    public boolean isClustering() {
        return clustering;
    }

    public synchronized void refreshMarkers() {
        // Returning early here leaves updating set.
        if (markers == null || markers.size() == 0) {
            Log.d(ClusterLayer.class.getName(), "(baseMarkerStructures == null || baseMarkerStructures.size() == 0) \n NOT SHOWING MARKERS");
            return;
        }

        LatLngBounds boundsObject;
        ClusterItem marker;
        boundsObject = host.getProjection().getVisibleRegion().latLngBounds;
        int col;
        float zoom = host.getCameraPosition().zoom;
        // Rebuild when zoom leaves the cached interval, none is cached yet, or an update is
        // pending; old markers are hidden before the list is replaced.
        if (zoom < clusterMinZoom || zoom > clusterMaxZoom || clusterMinZoom == 0.0f || updating) {
            float[] fs = new float[2];
            marker = markers.get(0);
            findZoomRange(marker, zoom, fs);
            clusterMinZoom = fs[0];
            clusterMaxZoom = fs[1];
            ArrayList<ClusterItem> root = new ArrayList<>();
            int size = markers.size();
            for (col = 0; col < size; col++)
                collect(markers.get(col), clusterMinZoom, clusterMaxZoom, root);
            hideClusters();
            markers = root;
        }

        int size = markers.size();
        // Clusters inside the visible bounds with a non-zero count for the current mode are added
        // if absent; all others are removed if present.
        for (col = 0; col < size; col++) {
            final Cluster cluster = (Cluster) markers.get(col);
            if (boundsObject.contains(cluster.getPosition())
                    && cluster.getCount(clustering) > 0) {
                if (!cluster.onMap) {
                    cluster.createMarkerOptions();
                    cluster.addToMap(map, zoomUnchanged);
                }
            } else {
                if (cluster.onMap) {
                    cluster.removeMarker();
                }
            }
        }

        updating = false;
        return;
    }

    // Creates the cluster that starts out holding the given item.
    interface ClusterFactory {
        /**
         * spacing receives the weight passed to cluster().
         */
        Cluster create(ClusterItem item, float spacing);
    }
}
