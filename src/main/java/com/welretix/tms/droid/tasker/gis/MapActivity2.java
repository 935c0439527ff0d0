/*
 * Hosts a Google map fragment together with a list of map layers that is kept sorted by z-index,
 * and serves as the layers' host. The layers are built by reflection from class names in the
 * launching intent. Through the host they add side and bottom bar buttons, read plot records from
 * a LocationCache and ask for camera moves. Lifecycle, location and map events go to every layer,
 * while clicks go top-down and stop at the first layer that consumes them. Camera moves are
 * deferred: polygon or point extras, and bounds passed to moveToBounds, are stored and applied in
 * applyPendingCamera on camera idle or on request. When nothing is pending, applyPendingCamera
 * instead saves or restores the last camera in the activity's own preferences. onCreate builds and
 * attaches the layers before the map arrives asynchronously in onMapReady, which then hands the
 * map to each of them.
 */
package com.welretix.tms.droid.tasker.gis;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.google.android.m4b.maps.CameraUpdateFactory;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.MapFragment;
import com.google.android.m4b.maps.OnMapReadyCallback;
import com.google.android.m4b.maps.Projection;
import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.Circle;
import com.google.android.m4b.maps.model.GroundOverlay;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;
import com.google.android.m4b.maps.model.Marker;
import com.welretix.droid.views.ClickableTagButton;
import com.welretix.droid.views.FrameLayoutTouchWrapper;
import com.welretix.droid.views.callback.ViewActionListener;
import com.welretix.tms.droid.tasker.DrawerBaseActivity;
import com.welretix.tms.droid.tasker.Dimens;
import com.welretix.tms.droid.tasker.Layouts;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.alerts.AlertBadgeController;
import com.welretix.tms.droid.tasker.gis.actionbar.BarItem;
import com.welretix.tms.droid.tasker.gis.actionbar.BottomActionBar;
import com.welretix.tms.droid.tasker.gis.actionbar.SideActionBar;
import com.welretix.tms.droid.tasker.gis.db.LocationCache;
import com.welretix.tms.droid.tasker.gis.layers.AbstractMapLayer;
import com.welretix.tms.droid.tasker.gis.layers.CacheMarkerLayer;
import com.welretix.tms.droid.tasker.gis.layers.DefinePointLayer;
import com.welretix.tms.droid.tasker.gis.layers.DefinePolygonLayer;
import com.welretix.tms.droid.tasker.gis.layers.MapHost;
import com.welretix.tms.droid.tasker.gis.layers.MapLayer;
import com.welretix.tms.droid.tasker.gis.layers.MapSearchLayer;
import com.welretix.tms.droid.tasker.gis.layers.NdviLayer;
import com.welretix.tms.droid.tasker.gis.layers.SideNavigationLayer;
import com.welretix.tms.droid.tasker.gis.layers.TerraceLayer;
import com.welretix.tms.droid.tasker.gis.layers.UserLocationLayer;
import com.welretix.tms.droid.tasker.gis.layers.overlay.MapGeoUtils;
import com.welretix.tms.droid.tasker.location.PolylineUtils;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.SchematicMapActivity;
import com.welretix.tms.droid.tasker.records.PayloadRecord;
import com.welretix.tms.droid.tasker.records.Record;
import com.welretix.tms.droid.tasker.records.TaskRecord;
import com.welretix.tms.droid.tasker.sync.SyncIconController;
import app.base.PermissionActivity;
import app.host.ListScreen;
import app.host.LocationMapView;
import geo.track.LocationFix;
import geo.track.TrackOptions;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Registers itself for all eight map callbacks in registerMapListeners, for location fixes between
 * onResume and onPause, and as a list-screen refresher from onCreate until onDestroy.
 */
public class MapActivity2 extends DrawerBaseActivity implements MapHost, GoogleMap.OnCameraIdleListener,
        GoogleMap.OnCameraMoveStartedListener, GoogleMap.OnCameraMoveListener, GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener,
        GoogleMap.OnMarkerClickListener, OnMapReadyCallback, GoogleMap.OnCircleClickListener,
        LocationMapView.MapListener,
        GoogleMap.OnGroundOverlayClickListener, ListScreen.ScreenRefresher {

    /**
     * Set in onMapReady and cleared by the next onCameraIdle, so the zoom limits are applied once
     * for each map instance.
     */
    private boolean needsInitialCamera = false;

    private GoogleMap map;
    /**
     * Sorted by ascending z-index, so a forward loop runs bottom-up and a reverse loop runs
     * top-down; among equal z-indices the earlier-added layer comes first.
     */
    private ArrayList<MapLayer> layers = new ArrayList<>();

    /**
     * Intent extra that is read only when a plot_id is given; without a plot_id, all plots are
     * always shown.
     */
    private static final String SHOW_ALL_PLOT = "show_all_plot";

    private static final String LAST_LOCATION = "save_load_last_location";
    /**
     * Starts true, but in all-plots mode onCreate replaces it with the intent extra; in
     * single-plot mode it stays true, so the first applyPendingCamera shows the plot's default
     * view once.
     */
    private boolean saveLoadLastLocation = true;


    /**
     * Snapshot refreshed by updateProjection on every camera move and idle; it stays null until
     * the first camera event.
     */
    private CameraPosition cameraPosition;

    private Projection projection;

    private LocationCache plotModel;
    /**
     * -1 means no single plot was requested.
     */
    private long plotId = -1L;

    /**
     * Coordinate groups read from a define-polygon or define-point intent; only the first group
     * decides between point framing and polygon framing.
     */
    private ArrayList<ArrayList<LatLng>> pendingPoints;
    /**
     * Set by moveToBounds and kept until a terrace layer exists to apply it.
     */
    private LatLngBounds pendingBounds;

    SyncIconController serviceModule;

    AlertBadgeController alertsModule;


    GpsStatusIndicator gisModule;

    /**
     * Layers must exist before initPlotModel, which sets every layer's alpha from the cache's zoom
     * level.
     */
    private void initFromIntent() {
        loadLayersFromIntent();

        initPlotModel();

        String name = getIntent().getStringExtra("title");
        if (getActionBar() != null && name != null) {
            getActionBar().setTitle(name);
        }
    }

    /**
     * In all-plots mode with saving on, this flag makes the first pass restore the saved camera
     * and every later pass save the current one.
     */
    private boolean layerReady = false;

    /**
     * Priority is pending points, then pending bounds, then the save/restore logic; nothing
     * happens until the map exists.
     */
    private void applyPendingCamera() {
        if (map == null) return;

        if (pendingPoints != null) {
            final MapLayer terraceLayer = getLayer(TerraceLayer.class.getName());
            if (terraceLayer != null) {
                layerReady = true;

                float zoom;
                LatLngBounds bounds;
                int padding;
                // A single coordinate gives zero-size bounds, so it gets a large padding and the
                // plot's zoom truncated to an int (15.7 becomes 15), or 12 when there is no cache.
                // Polygons are framed by their combined bounds, with -1 passed instead of a zoom.
                if (pendingPoints.get(0).size() == 1) {
                    bounds = (new LatLngBounds.Builder()).include(pendingPoints.get(0).get(0)).build();
                    padding = getResources().getDimensionPixelSize(Dimens.extra_x_x_x_high_padding);
                    zoom = plotModel != null ? (int) plotModel.getZoomLevel() : 12;
                } else {
                    bounds = PolylineUtils.buildBoundsFromPolygons(MapGeoUtils.toLocationList(pendingPoints));
                    zoom = -1;
                    padding = getResources().getDimensionPixelSize(Dimens.mid_padding);
                }

                ((AbstractMapLayer) terraceLayer).moveCameraToBounds(bounds, padding, (int) zoom);
            }
            // Cleared whether or not a terrace layer was found, so the points are tried only once.
            pendingPoints = null;
        }
        else if (pendingBounds != null) {
            MapLayer terraceLayer = getLayer(TerraceLayer.class.getName());
            if (terraceLayer != null ) {
                if (plotModel != null) {
                    plotModel.getZoomLevel();
                }
                final int padding = getResources().getDimensionPixelSize(Dimens.extra_x_x_x_high_padding);
                ((AbstractMapLayer) terraceLayer).zoomToBounds(pendingBounds, padding);
                // Cleared only after being applied; without a terrace layer the bounds are retried
                // on later idles.
                pendingBounds = null;
            }
        }
        else {
            if (showAllPlots && saveLoadLastLocation) {
                if (!layerReady) {
                    layerReady = true;
                    restoreState();
                } else {
                    saveCameraPosition();
                }
            } else if (saveLoadLastLocation) {
                saveLoadLastLocation = false;

                showDefaultView();
            }


        }
    }


    @Override
    public Resources getHostResources() {
        return getResources();
    };


    private FrameLayout parentLayout;
    private SideActionBar drawManager;
    private BottomActionBar overlayManager;

    private boolean touchActive;

    private boolean needsRefresh;

    /**
     * Passing null empties the highlight list, and the same array, null included, is handed to the
     * side bar's hideUnlisted.
     */
    public void setHighlightIds(int[] requests) {
        if (requests == null) {
            highlighted.clear();
        }
        drawManager.hideUnlisted(requests);

    };

    /**
     * Accumulated highlight ids in the order they were added, with no duplicates.
     */
    private final ArrayList<Integer> highlighted = new ArrayList<>();

    /**
     * Highlighted actions are the only side bar buttons left showing; clearHighlights shows all
     * again.
     */
    @Override
    public void highlightAction(int id) {
        // Example: highlighting 3, then 5, then 3 again yields the array [3, 5].
        if (!highlighted.contains(id)) {
            highlighted.add(id);
        }
        int[] ids = new int[highlighted.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = highlighted.get(i);
        }
        setHighlightIds(ids);
    }

    @Override
    public ClickableTagButton addIconButton(int gravity, int id, int iconOff, int iconOn, ViewActionListener listener) {
        // Gravity 1 goes to the bottom bar and any other value to the side bar; both are given -1
        // as the text resource.
        ClickableTagButton button = gravity == 1 ? addBottomButton(id, iconOff, -1, listener)
                : addSideBarButton(id, iconOff, -1, listener);
        button.setImageIds(iconOff, iconOn);
        return button;
    }

    @Override
    public ClickableTagButton addActionButton(int id, int icon, int iconPressed, ViewActionListener listener) {
        ClickableTagButton button = addSideBarButton(id, icon, -1, listener);
        button.setImageIds(icon, iconPressed);
        return button;
    }

    @Override
    public ClickableTagButton addBadgeButton(int id, int icon, int iconPressed, ViewActionListener listener) {
        // Badge buttons are built exactly like action buttons.
        return addActionButton(id, icon, iconPressed, listener);
    }

    @Override
    public ClickableTagButton addBackButton(ViewActionListener listener) {
        return createBackButton(listener);
    }

    @Override
    public void resetToolbar() {
        resetActionBar();
    }

    @Override
    public void restoreMenu() {
        showActionItems();
    }

    private void refreshMenu() {
        refreshActionBar();
    }

    /**
     * Shows all of the side bar's buttons: SideActionBar's expanded state is its buttons folded away, so
     * setExpanded(false) shows them and setExpanded(true) folds them.
     */
    private void hideTouchLayers() {
        drawManager.setExpanded(false);
    }

    @Override
    public void collapseOthers() {
        hideTouchLayers();
    }

    @Override
    public void notifyPanelClosed() {
        flushPendingDraw();
    }

    @Override
    public void prepareLayers() {
        hideTouchLayers();
    }

    @Override
    public void clearSearchState() {
        flushPendingDraw();
    }

    @Override
    public void showSelectionControls() {
        drawManager.setExpanded(false);
    }

    @Override
    public void hideSelectionControls() {
        drawManager.setExpanded(false);
    }

    /**
     * While a greenhouse step edits on the map, the map does not pan or zoom.
     */
    @Override
    public void setEditMode(boolean editMode) {
        if (map != null) {
            // Keeps the zoom-control choice from the launching intent, so leaving edit mode
            // restores the controls as configured.
            setGesturesEnabled(!editMode, getIntent().getBooleanExtra("show_zoom_control", false));
        }
    }

    @Override
    public void startDefining() {
        drawManager.setExpanded(false);
    }

    @Override
    public void stopDefining() {
        drawManager.setExpanded(false);
    }

    @Override
    public GoogleMap getGoogleMap() {
        return map;
    }

    @Override
    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    @Override
    public void notifyLayersReady() {
        // Flushes any pending bar redraw, then calls onHide on each layer, bottom-up.
        flushPendingDraw();
        for (MapLayer layer : layers) {
            layer.onHide();
        }
    }

    @Override
    public boolean hasMapReady() {
        // True only while a finger is down on the root layout, as tracked by the touch wrapper
        // listener in initViews.
        return touchActive;
    }

    @Override
    public void notifyLayersStopped() {
        // Clears the highlights, so the side bar is again given null, then calls onAttachView on
        // each layer.
        clearHighlights();
        for (MapLayer layer : layers) {
            layer.onAttachView();
        }
    }

    @Override
    public ClickableTagButton addSideBarButton(final int id, final int iconRes, final int textRes, final ViewActionListener listener) {
        return drawManager.addButton(id, iconRes, textRes, listener);
    }


    @Override
    public ClickableTagButton addSideButtonAt(final int id, final int iconRes, final int textRes, final int index,
                                              final ViewActionListener listener) {
        return drawManager.addButtonAt(index, id, iconRes, textRes, listener);
    }

    @Override
    public ClickableTagButton addBottomButton(final int id, final int iconRes, final int textRes, final ViewActionListener listener) {
        return overlayManager.addButton(id, iconRes, textRes, listener);
    }


    @Override
    public void clearRestoreFlag() {
        // With this flag off, applyPendingCamera neither saves nor restores the camera until
        // restoreState sets it again.
        saveLoadLastLocation = false;
    }

    @Override
    public void setOverlayVisible(boolean result) {
        // Per SideActionBar's expanded semantics, true folds the side buttons away and false shows
        // them.
        drawManager.setExpanded(result);
    }

    /**
     * Posted to the UI thread; only a layer of exactly this class matches (not a subclass), and
     * only the first match is destroyed.
     */
    public void removeLayerOfClass(final Class type) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                for (final MapLayer item : layers) {
                    if (item.getClass() == type) {
                        destroyLayer(item);
                        break;
                    }
                }
            }
        };
        runOnUiThread(r);
    }

    /**
     * The duplicate check and the insertion run together on the UI thread, so two posted calls
     * with the same layer class add only one layer.
     */
    public void addLayerOnce(final MapLayer layer) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (MapLayer item : layers) {
                    if (item.getClass() == layer.getClass()) {
                        return;
                    }
                }
                selectLayer(layer);
            }
        });
    }

    @Override
    public void destroyLayer(MapLayer layer) {
        // The layer is taken out of the list before it is paused and released, so no list loop
        // reaches it during teardown.
        synchronized (layers) {
            layers.remove(layer);
            layer.onPause();
            layer.release();
        }
    }


    @Override
    public void runOnMapReady(Runnable runnable) {
        // Only posts to the UI thread; it does not wait for onMapReady.
        runOnUiThread(runnable);
    }

    @Override
    public ClickableTagButton createActionBarButton(final int id, final int icon, final int text, int required, final ViewActionListener listener) {
        // The required value is shifted by 10 before it reaches the drawer's action item.
        return createActionItem(id, icon, text, required + 10, listener);
    }

    @Override
    public void addRequest(final BarItem item) {
        overlayManager.showIcon(item);

    }
    @Override
    public void removeRequest(final BarItem item) {
        overlayManager.removeItem(item);

    }
    @Override
    public void setRequestEnabled(final BarItem item, boolean visible) {
        overlayManager.showTitleItem(item, visible);
    }
    @Override
    public void markPendingDraw() {
        // Sets the flag first, so the flush below always shows the side bar.
        needsRefresh = true;
        flushPendingDraw();

    }
    @Override
    public void refresh() {
        // Rebuilds the cache with the current plot flags, then calls onDestroy on every layer so
        // each one reloads from it.
        initPlotModel();

        // let every layer reload its data
        for (MapLayer layer : layers) {
            layer.onDestroy();
        }

        if (TaskerApp.getInstance().getCurrentActivity() instanceof SchematicMapActivity) {

            SchematicMapActivity activity = (SchematicMapActivity) TaskerApp.getInstance().getCurrentActivity();

            // When the schematic screen is in front, its record is looked up in the fresh cache by
            // id and written as its temp record.
            SchematicMapActivity.writeTempRecord((PayloadRecord)plotModel.findById(activity.getRecord().recordId));
        }

    }
    @Override
    public void refreshView() {
        refreshMenu();
    }
    @Override
    public void applyPendingChanges() {
        applyPendingCamera();
    }

    /**
     * Synchronized on the activity; the other record getters read the same cache without a lock.
     */
    @Override
    public synchronized TaskRecord[] getMapFeatures() {
        return plotModel.getLocations();
    }

    @Override
    public void setRecords(TaskRecord[] features) {
        plotModel.setLocations(features);
    }

    @Override
    public Record[] getMapPlaces() {
        return plotModel.getTpItems();
    }

    @Override
    public Record getSelectedPlace() {
        return plotModel.findSelected();
    }

    @Override
    public Record[] getPlaces() {
        return plotModel.getTp14Items();
    }

    @Override
    public Record getPlaceById(long item) {
        return plotModel.findById(item);
    }

    @Override
    public Projection getProjection() {
        return projection;
    }

    @Override
    public PermissionActivity getHostActivity() {
        return this;
    }

    @Override
    public void flushPendingDraw() {
        // Shows the side bar only while a redraw is pending; resetState clears the flag, and
        // onCreate and markPendingDraw set it.
        if (needsRefresh) {
            drawManager.showBar();

        }
    }

    private FrameLayoutTouchWrapper touchWrapper;

    /**
     * The bars need the touch wrapper, so they are created only after the layout is inflated and
     * the wrapper is found.
     */
    private void initViews() {
        setContentView(Layouts.map2);
        touchWrapper = (FrameLayoutTouchWrapper) findViewById(ResourceIds.rootLayout);
        touchWrapper.setTouchWrapperListener(new FrameLayoutTouchWrapper.TouchWrapperListener() {
            @Override
            public void onTouchDown() {
                touchActive = true;
            }

            @Override
            public void onTouchUp() {
                touchActive = false;
            }
        });
        parentLayout = (FrameLayout) findViewById(ResourceIds.parentLayout);
        overlayManager = new BottomActionBar(this, touchWrapper);
        drawManager = new SideActionBar(this, touchWrapper, true);
    }

    //Constants
    private static final String ACTIVITY_LABEL = MapActivity2.class.getName();
    /**
     * Keys in this activity's own preferences, a file named after the class, which
     * clearPreferences therefore clears.
     */
    private static final String LATITUDE = "lat";
    private static final String LONGITUDE = "lon";
    private static final String ZOOM = "zoom";
    private static final String BEAR = "bear";


    /**
     * Static, so the saved camera can be wiped without an instance of this activity.
     */
    public static void clearPreferences(Context c) {
        // Uses the same file name as the camera is saved under, so this wipes the saved camera.
        SharedPreferences prefs = c.getSharedPreferences(ACTIVITY_LABEL, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.apply();

    }

    /**
     * List order does not decide drawing order, since loadLayersFromIntent sorts by z-index; the
     * NDVI layer is included only when offline map layers are enabled.
     */
    public static ArrayList<String> defaultLayerNames() {
        ArrayList<String> layers = new ArrayList<String>();
        layers.add(SideNavigationLayer.class.getName());
        layers.add(MapSearchLayer.class.getName());
        if (TaskerApp.getInstance().isOfflineMapLayers()) {
            layers.add(NdviLayer.class.getName());
        }
        layers.add(UserLocationLayer.class.getName());
        layers.add(TerraceLayer.class.getName());
        layers.add(CacheMarkerLayer.class.getName());

        return layers;
    }

    /**
     * The layer names travel as a String array under the "layers" key that loadLayersFromIntent
     * reads back.
     */
    public static Intent createIntent(final Context context, final String title) {
        ArrayList<String> layerList = defaultLayerNames();
        String[] layers = new String[layerList.size()];
        layers = layerList.toArray(layers);
        Intent intent = new Intent(context, MapActivity2.class);
        if (title != null) intent.putExtra("title", title);
        intent.putExtra("layers", layers);
        //by default save/load current plot (pass false in intent to always load default)
        intent.putExtra(LAST_LOCATION, true);
        return intent;
    }


    /**
     * Reads the cached cameraPosition, so a camera event must have run first. Latitude and
     * longitude are stored as strings because SharedPreferences has no double type, and commit
     * writes synchronously.
     */
    private void saveCameraPosition() {
        CameraPosition pos = getCameraPosition();
        SharedPreferences prefs = getSharedPreferences(ACTIVITY_LABEL, MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(LATITUDE, pos.target.latitude + "");
        edit.putString(LONGITUDE, pos.target.longitude + "");
        edit.putFloat(ZOOM, pos.zoom);
        edit.putFloat(BEAR, pos.bearing);

        edit.commit();
    }

    private boolean hasBaseLayer;

    private boolean showAllPlots = true;

    @Override
    public boolean isShowAllPlots() {
        return showAllPlots;
    }

    @Override
    public void dismissLayers() {
        hideTouchLayers();

    }

    /**
     * Zoom buttons appear only when gestures are enabled and showZoom is true; rotate, zoom and
     * scroll gestures all follow the first flag.
     */
    private void setGesturesEnabled(boolean result, boolean showZoom) {
        map.getUiSettings().setRotateGesturesEnabled(result);

        map.getUiSettings().setZoomControlsEnabled(result ? showZoom : false);
        map.getUiSettings().setZoomGesturesEnabled(result);
        map.getUiSettings().setScrollGesturesEnabled(result);
    }

    @Override
    public MapLayer getLayer(String layerType) {
        for (MapLayer layer : layers) {
            if (layer.getClass().getName().equals(layerType)) return layer;
        }
        return null;
    }

    private void setupMap(GoogleMap map) {
        this.map = map;
        configureMap();
        registerMapListeners();
    }

    private void initPlotModel() {
        // A fresh cache is built on every call from the current showAllPlots and plotId values.
        plotModel = new LocationCache(showAllPlots, plotId);
        for (MapLayer layer : layers) {
            layer.setAlpha(plotModel.getZoomLevel());
        }
    }

    /**
     * Adds this activity as a listener before requesting an update, so a fix from that request
     * reaches onLocation; onPause removes the listener.
     */
    private void startTracking() {
        TrackOptions.Priority priority = TrackOptions.Priority.LOW;
        TrackOptions request = new TrackOptions(
                1, priority, 1800, 1,
                TrackOptions.priorityMargin(priority), TrackOptions.priorityWindow(priority),
                25);
        TaskerApp.getInstance().getLocationProvider().addListener(this);
        TaskerApp.getInstance().getLocationProvider().updateLocation(request, true);
    }


    private void showDefaultView() {
        // Does nothing when no terrace layer is loaded.
        TerraceLayer terraceLayer = (TerraceLayer) getLayer(TerraceLayer.class.getName());
        if (terraceLayer != null) {
            terraceLayer.loadBounds();
        }
    }

    private void stopTracking() {
        TaskerApp.getInstance().getLocationProvider().removeListener(this);
    }

    @Override
    public void onLocation(LocationFix fix) {
        // Each fix is handed to every layer's onCreate, bottom-up.
        for (MapLayer layer : layers) {
            layer.onCreate(fix);
        }
    }

    @Override
    public void onLocationStarted() {
    }

    @Override
    public void onLocationStopped() {
    }

    @Override
    public void onLocationDisabled(boolean forceUpdate) {
    }

    private static final String KEY_LAYERS = "layers";

    /**
     * Inserts after all layers with an equal or lower z-index. Example: z-indices [0, 2, 2, 5] and
     * a new layer with z-index 2 give index 3, just before the 5.
     */
    private void insertLayerSorted(MapLayer layer) {
        int index = 0;
        for (MapLayer item : layers) {
            if (item.getZIndex() > layer.getZIndex()) {
                break;
            }
            ++index;
        }
        layers.add(index, layer);
    }

    private void loadLayersFromIntent() {
        String[] layerNames = getIntent().getStringArrayExtra(KEY_LAYERS);
        // Null names are skipped; naming SideNavigationLayer marks the map as having a base layer.
        for (String name : layerNames) {
            if (name == null) continue;
            if (!hasBaseLayer && name.equals(SideNavigationLayer.class.getName())) {
                hasBaseLayer = true;
            }
            try {
                // Each named class needs a public no-argument constructor; any failure is rethrown
                // as a RuntimeException out of onCreate.
                MapLayer layer = (MapLayer) Class.forName(name).newInstance();
                insertLayerSorted(layer);
            } catch (Throwable e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    public Intent getShareIntent() {
        return this.getIntent();
    }

    @Override
    public void removeAction(int type) {
        drawManager.removeButtonById(type);
    }


    @Override
    public void moveToBounds(LatLngBounds bounds) {
        // Only stored; the camera moves on the next applyPendingCamera once a terrace layer
        // exists.
        pendingBounds = bounds;
    }

    @Override
    public void setFiltersActive(boolean active) {
        for (MapLayer layer : layers) {
            layer.setFiltersActive(active);
        }
    }

    @Override
    public void addLayer(MapLayer layer) {
        // Does not insert the layer; it only tells every other layer through onLayerChanged.
        for (MapLayer other : layers) {
            if (other != layer) {
                other.onLayerChanged(layer);
            }
        }
    }

    @Override
    public void removeLayer(MapLayer layer) {
        // Does not remove the layer; it only calls onDeselected on every other layer.
        for (MapLayer other : layers) {
            if (other != layer) {
                other.onDeselected(layer);
            }
        }
    }

    private void configureMap() {
        // Hybrid map type always; gestures default to on and zoom controls to off when the extras
        // are absent.
        map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        if (getIntent().getBooleanExtra("my_location", false)) {
            map.setMyLocationEnabled(false);
        }

        setGesturesEnabled(getIntent().getBooleanExtra("gestures_enabled", true),
                getIntent().getBooleanExtra("show_zoom_control", false));

        if (getIntent().getBooleanExtra("show_compass", false)) {
            map.getUiSettings().setCompassEnabled(true);
        }
    }

    private void registerMapListeners() {
        map.setOnCameraIdleListener(this);
        map.setOnCameraMoveStartedListener(this);
        map.setOnCameraMoveListener(this);
        map.setOnMapClickListener(this);
        map.setOnMapLongClickListener(this);
        map.setOnMarkerClickListener(this);
        map.setOnCircleClickListener(this);
        map.setOnGroundOverlayClickListener(this);
    }

    @Override
    public void clearMap() {
        drawManager.showAllButtons();
    }

    @Override
    public void clearHighlights()
    {
        setHighlightIds(null);
    }

    @Override
    public void resetState()
    {
        needsRefresh = false;
        clearHighlights();
    }

    @Override
    public void onCameraMoveStarted(int reason) {
    }

    private void updateProjection() {
        // Both snapshots are taken together so layers see a matching projection and camera
        // position.
        projection = map.getProjection();
        cameraPosition = map.getCameraPosition();
    }

    @Override
    public void onCameraMove() {
        updateProjection();

        for (MapLayer layer : layers) {
            layer.onCameraMove();
        }
    }

    @Override
    public void onCameraIdle() {

        updateProjection();

        // Zoom limits are set after the first idle of a new map, then the flag stops repeats.
        if (needsInitialCamera ) {
            MapGeoUtils.setZoomLimits(map);
            needsInitialCamera = false;
        }


        // stop at the first layer that handles the idle camera
        for (MapLayer layer : layers) {
            if (layer.isVisible()) {
                break;
            }
        }


        // Each idle is where deferred camera requests and camera saving take effect.
        applyPendingCamera();
    }

    @Override
    public void onCircleClick(Circle circle) {
        //later layers should be drawn on top
        for (int i = layers.size() - 1; i > -1; --i) {
            if (layers.get(i).onCircleClick(circle)) return;
        }
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        //later layers should be drawn on top
        for (int i = layers.size() - 1; i > -1; --i) {
            if (layers.get(i).onMapLongClick(latLng)) return;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        for (MapLayer layer : layers) {
            // Bottom-up; the first layer that returns true stops delivery to the layers above it.
            if (layer.onActivityResult(requestCode, resultCode, data)) break;
        }
    }

    @Override
    public void onBackPressed() {
        // Any active layer swallows the back press, and none is called here to handle it.
        for (MapLayer layer : layers) {
            if (layer.isActive()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {

        // Set so the first flushPendingDraw shows the side bar.
        needsRefresh = true;

        // These lifecycle listeners are added before super.onCreate; onDestroy removes the same
        // three, and the alert one only when alerts are enabled.
        this.addLifecycleListener(serviceModule = new SyncIconController());

        if (!TaskerApp.alertsDisabled) {
            this.addLifecycleListener(alertsModule = new AlertBadgeController());
        }
        this.addLifecycleListener(gisModule = new GpsStatusIndicator());

        super.onCreate(bundle);

        Intent intent = getShareIntent();
        plotId = intent.getLongExtra("plot_id", -1);
        // Example: no plot_id gives -1 and all plots; plot_id 42 reads the show-all extra, which
        // defaults to false.
        showAllPlots = (plotId == -1) ? true : intent.getBooleanExtra(SHOW_ALL_PLOT, false);

        // The polygon check wins; point parsing happens only when the intent is not a polygon
        // intent.
        if (DefinePolygonLayer.isPolygonIntent(intent)) {
            pendingPoints = DefinePolygonLayer.readPolygons(intent);

        } else if (DefinePointLayer.isPointIntent(intent)) {
            pendingPoints = DefinePointLayer.parsePoints(intent);

        }

        // Only in all-plots mode, and absent the extra saving turns off; createIntent always sets
        // it true.
        if (showAllPlots) saveLoadLastLocation = intent.getBooleanExtra(LAST_LOCATION, false);

        initViews();
        setTitle(StringIds.lbl_menu_map);

        // Fills the layer list, so it must run before the attach and filter loops below.
        initFromIntent();

        for (MapLayer layer : layers) {
            layer.onAttach(this, parentLayout);
        }

        // Filter buttons are added only after every layer is attached.
        for (MapLayer layer : layers) {
            layer.addFilterButton();
        }

        MapFragment mapFragment = (MapFragment) getFragmentManager()
                .findFragmentById(ResourceIds.mapView);
        // The map arrives later in onMapReady, so layers attached above have no map yet.
        mapFragment.getMapAsync(this);
        TaskerApp.getInstance().getListScreen().addRefresher(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.stopTracking();
        for (MapLayer layer : layers) {
            layer.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.startTracking();
        // Resumed top-down, while onPause pauses bottom-up.
        for (int i = layers.size() - 1; i > -1; --i) {
            layers.get(i).onResume();
        }
    }

    public void onGroundOverlayClick(GroundOverlay groundOverlay) {
        //later layers should be drawn on top
        for (int i = layers.size() - 1; i > -1; --i) {
            if (layers.get(i).onGroundOverlayClick(groundOverlay)) return;
        }
    }

    public boolean onMarkerClick(Marker marker) {
        //later layers should be shown on top
        for (int i = layers.size() - 1; i > -1; --i) {
            if (layers.get(i).onMarkerClick(marker)) return true;
        }

        // Returns true even when no layer consumes the click, so the map's default marker
        // behaviour (centering, info window) never runs.
        return true;
    }

    @Override
    public void removeButton(int type) {
        overlayManager.removeButton(type);
    }

    public void onMapClick(LatLng latLng) {
        //later layers should be drawn on top
        for (int i = layers.size() - 1; i > -1; --i) {
            if (layers.get(i).onMapClick(latLng)) return;
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // a destroyed screen takes no more data changes (their refresh reloads the released layers)
        TaskerApp.getInstance().getListScreen().removeRefresher(this);

        // With the map null, applyPendingCamera and setEditMode return early after destruction.
        this.map = null;

        //Release Layers, top-down: a layer put back by one above it on release (the wizard's terrace layer) is still there
        for (int i = layers.size() - 1; i > -1; --i) {
            layers.get(i).release();
        }

        removeLifecycleListener(serviceModule);
        if (!TaskerApp.alertsDisabled) {
            removeLifecycleListener(alertsModule);
        }
        removeLifecycleListener(gisModule);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Marks the first idle of this map, so zoom limits are applied then.
        this.needsInitialCamera = true;

        this.setupMap(googleMap);

        for (MapLayer layer : layers) {
            layer.onMapReady(googleMap);
        }

    }

    @Override
    public void selectLayer(MapLayer layer) {
        // The same sorted insertion as insertLayerSorted, done under the list lock; a layer added
        // after the map is ready gets onMapReady at once.
        synchronized (layers) {
            int index = 0;
            while (index < layers.size()) {
                if (layers.get(index).getZIndex() > layer.getZIndex()) {
                    break;
                }
                index++;
            }

            layers.add(index, layer);

            layer.onAttach(this, parentLayout);
            layer.addFilterButton();
            if (map != null) layer.onMapReady(map);
        }
    }


    @Override
    public void restoreState() {


        // Turns saving back on, so later idles in all-plots mode save the camera again.
        saveLoadLastLocation = true;
        SharedPreferences prefs = getSharedPreferences(ACTIVITY_LABEL, MODE_PRIVATE);

        double latitude = Double
                .parseDouble(prefs.getString(LATITUDE, "0"));

        // A stored latitude of exactly 0 is treated like no saved camera; with empty preferences
        // "0" parses to 0 and the default plot view loads instead.
        if (latitude != 0) {
            double longitude = Double
                    .parseDouble(prefs.getString(LONGITUDE, "0"));

            // Uses the map's minimum zoom when no zoom is saved, so the map must already be set.
            float zoom = prefs.getFloat(ZOOM, map.getMinZoomLevel());
            float bearing = prefs.getFloat(BEAR, 0);

            CameraPosition onBounds = CameraPosition.builder()
                    .target(new LatLng(latitude, longitude)).zoom(zoom)
                    .bearing(bearing).build();
            map.moveCamera(CameraUpdateFactory.newCameraPosition(onBounds));
        } else {
            showDefaultView();
        }
    }

}
