/*
 * Shows scouting paths and their stops on the map through a RouteStopLayer, and can track the
 * user's nearest stop. onAttach reads the path ids, colours and nearest-stop option from the
 * host's share intent. It then loads the paths, by id or all of them, and builds one area record
 * per path. onMapReady creates the stop renderer from those areas, so attach has to come first.
 * routes and routeAreas are parallel arrays that selectLayers uses to map an area back to its
 * paths, while location fixes and camera moves feed nearest-stop updates posted to the map thread.
 */
package com.welretix.tms.droid.tasker.gis.layers;

import android.widget.FrameLayout;

import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.Circle;
import com.google.android.m4b.maps.model.GroundOverlay;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;
import com.welretix.tms.droid.tasker.DrawableResources;
import com.welretix.tms.droid.tasker.gis.actionbar.BarItem;
import com.welretix.tms.droid.tasker.gis.db.GeoFence;
import com.welretix.tms.droid.tasker.gis.db.GisDataService;
import com.welretix.tms.droid.tasker.gis.db.ScoutingPath;
import com.welretix.tms.droid.tasker.gis.layers.overlay2.RouteStopLayer;
import com.welretix.tms.droid.tasker.gis.layers.tile.source.LayerSelector;
import com.welretix.tms.droid.tasker.gis.layers.tile.source.TileProvider;
import com.welretix.tms.droid.tasker.records.Record;
import app.res.ServiceManager;
import geo.track.LocationFix;

import java.util.ArrayList;
import java.util.List;

public class ScoutingPathLayer extends AbstractMapLayer implements LayerSelector, BarItem {
    /**
     * Created in initRenderer; release destroys it and sets it to null.
     */
    private RouteStopLayer stopLayer;
    /**
     * From the path_id intent extra; when it is null, every stored path is loaded.
     */
    private long[] pathIds;
    private float zIndex = 5;
    private boolean initialized = false;
    /**
     * Index i of routes and of routeAreas refers to the same path, and selectLayers relies on that
     * pairing.
     */
    private ScoutingPath[] routes;
    private Record[] routeAreas;
    /**
     * Set by a fix whose nearest stop couldn't be measured yet (no projection or stops), which camera moves then retry;
     * before the first fix there is no place of the user's to measure from.
     */
    private boolean followUser = false;
    /**
     * Last fix position, starting at 0,0; a fix at the stored position triggers no update.
     */
    private double lastLat;
    private double lastLng;
    /**
     * Both colours come from intent extras and are -1 when absent.
     */
    private int circleColor;
    private int pathColor;
    /**
     * onAttach replaces this with the extra, which defaults to false, so the true here holds only
     * before attach.
     */
    private boolean closestStopDistance = true;
    private String title;
    private TileProvider pathSource;
    private final int userLocationIcon = DrawableResources.ic_user_location;

    private void setRoutes(List<ScoutingPath> list) {
        // A null list keeps the previous routes.
        if (list == null)
            return;
        this.routes = list.toArray(new ScoutingPath[list.size()]);
    }

    private void loadRoutesByIds(long ids[]) {
        ArrayList<ScoutingPath> paths = new ArrayList<>();
        GisDataService service = ServiceManager.getInstance().getModule(GisDataService.class);
        // One lookup per id, kept in the ids' order, so routes[i] matches pathIds[i].
        for (long id : ids) {
            paths.add(service.findPathById(id));
        }
        this.routes = paths.toArray(new ScoutingPath[paths.size()] );
    }

    private void loadRoutes() {
        // Explicit ids take precedence over loading every path.
        if (this.pathIds != null) {
            loadRoutesByIds(this.pathIds);
        } else {
            GisDataService service = ServiceManager.getInstance().getModule(GisDataService.class);
            setRoutes(service.getAllPaths());
        }
    }

    private Record buildStopArea(ScoutingPath path) {
        LatLngBounds.Builder b = new LatLngBounds.Builder();
        List<GeoFence> stops = path.toPathPoints();
        int len = stops.size();
        // A path with no points gets a record with no centre or bounds, because building bounds
        // from no points would throw.
        if (len == 0)
            return new Record(
                    0, -1L, null, null, null,
                    null, null, null, 0, null, null);
        for (int i = 0; i < len; i++) {
            LatLng latLng = stops.get(i).getCenter();
            b.include(latLng);
        }
        // Bounds span the centres of all the path's points; centres at (1,1) and (3,5) give bounds
        // from (1,1) to (3,5), centred at (2,3).
        LatLngBounds bounds = b.build();
        return new Record(
                0, -1L, null, null, null,
                null, null, null, 0, bounds.getCenter(), bounds);
    }

    private void buildRouteAreas() {
        // Needs routes loaded first, which is why onAttach calls loadRoutes just before this.
        routeAreas = new Record[routes.length];
        for (int i = 0; i < routes.length; i++) {
            ScoutingPath path = routes[i];
            long timeStamp = path.getTimestamp();
            // A zero timestamp has no place to look up, so the area is built from the path's
            // points.
            if (timeStamp == 0) {
                routeAreas[i] = buildStopArea(path);
                continue;
            }

            // Otherwise the timestamp is used as the id of a place in the host.
            Record place = host.getPlaceById(timeStamp);
            // fall back to the bounds of the path's points
            if (place != null)
                routeAreas[i] = place;
            else
                routeAreas[i] = buildStopArea(path);
        }
    }

    private void initRenderer() {
        // All areas are passed in as a single group.
        stopLayer = new RouteStopLayer(host, this, zIndex, map, closestStopDistance, pathColor, circleColor,
                this, pathSource, new Record[][]{routeAreas});
        // The host's user location layer, looked up by its class name, is attached to the stop
        // layer.
        UserLocationLayer l = (UserLocationLayer) host.getLayer(UserLocationLayer.class.getName());
        stopLayer.attachTo(l);
        // If nothing was loaded at attach time, this tries again by id; without ids reloadRoutes
        // does nothing.
        if (map != null && routes == null) {
            reloadRoutes();
        }
        initialized = true;
    }

    private void updateFollowUser() {
        host.runOnMapReady(new Runnable() {
            @Override
            public void run() {
                // updateNearestStop reports whether it could measure; a false result keeps
                // followUser set, so the next camera move or isVisible call tries again.
                ScoutingPathLayer.this.followUser = !stopLayer
                    .updateNearestStop(new LatLng(lastLat, lastLng));
            }
        });
    }

    @Override
    public void setAlpha(float alpha) {
        // Alpha is stored as the static default zoom of every route stop layer.
        RouteStopLayer.defaultZoom = alpha;
    }

    @Override
    public String getLayerKey() {
        return "scouting_path_layer_zindex";
    }

    @Override
    public void onCreate(LocationFix loc) {
        // Fixes that arrive before the map is ready are dropped without recording the position.
        if (map != null) {
            if (loc.getLatitude() != lastLat || loc.getLongitude() != lastLng) {
                lastLat = loc.getLatitude();
                lastLng = loc.getLongitude();
                updateFollowUser();
            }
        }

    }

    public void reloadRoutes() {
        // Reloads by id only once the map exists; the area records stay as they were built at
        // attach.
        if (pathIds != null && map != null)
            loadRoutesByIds(pathIds);
    }

    @Override
    public void release() {
        super.release();
        stopLayer.destroy();
        stopLayer = null;
    }

    @Override
    public int getPriority() {
        return 5;
    }

    public void setPathSource(TileProvider source) {
        this.pathSource = source;
    }

    @Override
    public float getZIndex() {
        return zIndex;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public ScoutingPath[] selectLayers(Record r) {
        ArrayList<ScoutingPath> selected = new ArrayList<>();
        for (int i = 0; i < routes.length; i++) {
            // Compares by identity, so only the exact record objects built for routeAreas match;
            // an equal but distinct record selects nothing, and every path paired with the
            // matching object is returned.
            if (routeAreas[i] == r)
                selected.add(routes[i]);
        }
        return selected.toArray(new ScoutingPath[selected.size()]);
    }

    @Override
    public void onCameraMove() {
        super.onCameraMove();
        // Every camera move re-attaches the stop layer and retries a pending nearest-stop update.
        stopLayer.onAttach();
        if (followUser)
            updateFollowUser();
    }

    @Override
    public boolean onCircleClick(Circle c) {
        if (stopLayer != null)
            return stopLayer.onCircleClick(c);
        return false;
    }

    @Override
    public boolean onGroundOverlayClick(GroundOverlay o) {
        // A ground overlay click is consumed only when the stop layer reports the overlay as
        // covered.
        if (stopLayer != null)
            return stopLayer.isOverlayCovered(o);
        return false;
    }

    @Override
    public boolean onMapClick(LatLng l) {
        if (stopLayer != null)
            return stopLayer.dismissFirstSelection();
        return false;
    }

    @Override
    public void onMapReady(GoogleMap map) {
        super.onMapReady(map);
        // The renderer is built from the routeAreas that onAttach prepared.
        initRenderer();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (stopLayer != null) {
            stopLayer.forceRedraw();
        }
    }

    @Override
    public int getIconRes() {
        return userLocationIcon;
    }

    @Override
    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    @Override
    public boolean isVisible() {
        // Does nothing before the renderer exists; after that it retries a pending nearest-stop
        // update and redraws, and it always reports itself as not visible.
        if (initialized) {
            if (followUser)
                updateFollowUser();
            stopLayer.redraw();
        }
        return false;
    }

    @Override
    public void onAttach(MapHost host, FrameLayout container) {
        super.onAttach(host, container);
        pathIds = host.getShareIntent().getLongArrayExtra("path_id");
        circleColor = host.getShareIntent().getIntExtra("circle_color", -1);
        pathColor = host.getShareIntent().getIntExtra("path_color", -1);
        closestStopDistance = host.getShareIntent().getBooleanExtra("closest_stop_distance", false);
        // The layer registers itself with the host only when nearest-stop distance was requested.
        if (closestStopDistance)
            host.addRequest(this);
        // Routes and their areas are built here, before onMapReady needs them.
        loadRoutes();
        buildRouteAreas();
    }

    @Override
    public void setSubtitle(String subtitle) {
        // The subtitle becomes the title that getTitle returns.
        this.title = subtitle;
    }
}
