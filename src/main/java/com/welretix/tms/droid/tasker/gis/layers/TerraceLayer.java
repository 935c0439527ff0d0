/*
 * Draws the farm's field polygons and plot labels on the map, and handles the two side-bar
 * buttons: one fits the camera to all records, the other toggles sensor mode. The map host
 * supplies the records, and both sub-layers are built from them once onMapReady runs createLayers;
 * until then layersLoaded is false and most redraw paths return early. Camera moves, show and
 * close drive the layers through refreshLayers, suspendLayers and resumeLayers, while the z-index,
 * filter and zoom settings are passed straight on to the sub-layers. Taps on labels or polygons
 * open a CropInfoDialog for the record found, and a result with request code 0 stores a decoded
 * greenhouse spec on a place record.
 */
package com.welretix.tms.droid.tasker.gis.layers;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;
import com.google.android.m4b.maps.model.Marker;

import com.welretix.droid.views.ClickableTagButton;
import com.welretix.droid.views.callback.ViewActionListener;
import com.welretix.tms.droid.tasker.DrawableResources;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.gis.layers.overlay.CropInfoDialog;
import com.welretix.tms.droid.tasker.gis.layers.overlay2.LabelLayer;
import com.welretix.tms.droid.tasker.gis.layers.overlay2.PolygonLayer;
import com.welretix.tms.droid.tasker.gis.layers.overlays.LabelOverlay;
import com.welretix.tms.droid.tasker.records.PayloadRecord;
import com.welretix.tms.droid.tasker.records.Record;
import com.welretix.tms.droid.tasker.records.TaskRecord;
import app.bay.GutterConnectedGreenhouseSpecV1;
import app.camera.capture.ClickThrottle;

import java.io.IOException;

// состояние по умолчанию - режим датчиков включен
public class TerraceLayer extends AbstractMapLayer implements ViewActionListener {

    /**
     * Both caches are filled in addFilterButton, and their lengths decide whether the sensors
     * button is created at all.
     */
    private Record[] plots;                             // кеш плотов на карте
    private Record[] sensors;                           // кеш датчиков на карте
    private boolean layersLoaded;                       // загружены ли слои карты
    /**
     * Written only when bounds were built with no filter active, so a filtered extent never
     * replaces the full one.
     */
    private LatLngBounds cachedBounds;                  // кеш границ карты для переключателя режима отображения карты на все датчики и участки
    /**
     * Checked and set under the object lock in loadBounds, then cleared when the computation
     * finishes, so repeated presses do not start a second computation.
     */
    private boolean boundsLoading;                // загружаем границы
    private boolean sensorsEnabled;                     // включен ли режим отображения плотов и датчиков
    private boolean layersPinned;                       // не скрывать слои при закрытии
    private boolean sensorsPinned;                      // не выключать режим датчиков при закрытии
    private boolean layersSuspended;                    // слои временно скрыты

    private boolean allowReport;                        // разрешаем/запрещаем отчёты в диалоге участка

    /**
     * Base z-index of the whole layer; sensorZIndex and plotZIndex keep their offsets from it, as
     * setZIndex shows.
     */
    private float zIndex;
    private float sensorZIndex;                          // z-index сенсоров
    private float plotZIndex;                            // z-index участков
    private final int centerMapButtonId;                 // id кнопки центрирования камеры на карте
    private final int sensorsButtonId;                   // id кнопки включения/выключения участков и датчиков

    private ClickableTagButton trapSensorsButton;
    private ClickableTagButton centerMapButton;
    private PolygonLayer sensorLayer;                    // слой сенсоров
    private LabelLayer plotLayer;                        // слой плотов


    /**
     * Defaults put plot labels (0.4) above sensor polygons (0.2) on top of base 0, with sensor
     * mode on and reports off until onAttach reads the intent.
     */
    public TerraceLayer() {
        centerMapButtonId = ResourceIds.center_map_button_id;
        sensorsButtonId = ResourceIds.sensors_and_trap_button_id;

        zIndex = 0f;
        sensorZIndex = 0.2f;
        plotZIndex = 0.4f;

        layersLoaded = false;
        boundsLoading = false;
        sensorsEnabled = true;
        allowReport = false;
    }


    /**
     * Does nothing before createLayers or while suspended; plot labels are redrawn only in sensor
     * mode, so when it is off they stay as turnSensorsOff left them.
     */
    private void refreshLayers() {
        if (!layersLoaded || layersSuspended) {
            return;
        }
        sensorLayer.redraw();
        if (sensorsEnabled) {
            plotLayer.redraw();
        }
    }

    /**
     * Only the sensor polygons are removed here; the plot layer follows sensor mode through
     * turnSensorsOff instead.
     */
    private void suspendLayers() {
        layersSuspended = true;
        sensorLayer.removeAll();
    }



    private void resumeLayers() {
        layersSuspended = false;
        sensorLayer.redraw();
    }

    @Override
    public String getLayerKey() {
        return "terrace_layer_zindex";
    }

    @Override
    public void onResume() {
        super.onResume();
        if (layersLoaded) {
            onCameraMove();
        }
    }


    public void showButtons() {
        if (centerMapButton != null) {
            centerMapButton.setVisibility(View.VISIBLE);
        }
        if (trapSensorsButton != null) {
            trapSensorsButton.setVisibility(View.VISIBLE);
        }
    }

    public void hideButtons() {
        if (centerMapButton != null) {
            centerMapButton.setVisibility(View.GONE);
        }
        if (trapSensorsButton != null) {
            trapSensorsButton.setVisibility(View.GONE);
        }
    }

    /**
     * The icon is changed only when the clickable state flips, so camera moves that stay on one
     * side of the limit leave the image alone. For example, with a min zoom of 12, zoom 10
     * disables the button once, and zooming to 13 enables it with the pressed or normal icon
     * depending on sensorsEnabled; before Lollipop the _v20 drawables are used.
     */
    private void updateButtonState() {
        // кнопка датчиков активна только при достаточном зуме
        if (trapSensorsButton != null && plotLayer != null) {
            if (host.getCameraPosition().zoom < plotLayer.getMinZoom()) {    // меньше минимального значения - рисуем неактивный
                if (trapSensorsButton.isClickable()) {
                    trapSensorsButton.setClickable(false);
                    int drawableResId = DrawableResources.ic_trap_sensors_disabled;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        drawableResId = DrawableResources.map_side_bar_snt_disabled_v20;
                    }
                    trapSensorsButton.setImageIds(drawableResId, -1);    // неактивное состояние не имеет селектора
                }
            } else if (!trapSensorsButton.isClickable()) {
                trapSensorsButton.setClickable(true);
                int resId;
                if (sensorsEnabled) {
                    resId = DrawableResources.ic_trap_sensors_pressed;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        resId = DrawableResources.map_side_bar_snt_clicked_v20;
                    }
                } else {
                    resId = DrawableResources.ic_trap_sensors;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        resId = DrawableResources.map_side_bar_snt_v20;
                    }
                }
                trapSensorsButton.setImageIds(resId, resId);
            }
        }
    }

    @Override
    public void onCameraMove() {
        // The button state is updated even before the layers exist; after that, each move
        // re-attaches the sensor layer and cancels pending work in both layers.
        super.onCameraMove();
        updateButtonState();
        if (!layersLoaded || layersSuspended) {
            return;
        }
        sensorLayer.onAttach();
        sensorLayer.cancel();
        plotLayer.cancel();
    }


    /**
     * Shifts both sub-layer z-indices by the change in base. For example, moving the base from 0
     * to 5 gives 5.2 and 5.4, and moving it back to 1 gives 1.2 and 1.4. Before createLayers only
     * the numbers change, and they are picked up when the layers are built.
     */
    @Override
    public void setZIndex(float zIndex) {
        sensorZIndex += (zIndex - this.zIndex);
        plotZIndex += (zIndex - this.zIndex);
        this.zIndex = zIndex;
        if (sensorLayer == null) {
            return;
        }
        sensorLayer.setZIndex(sensorZIndex);
        plotLayer.setZIndex(plotZIndex);
    }

    @Override
    public float getZIndex() {
        return zIndex;
    }

    /**
     * Triggers a redraw through refreshLayers and always answers false.
     */
    @Override
    public boolean isVisible() {
        refreshLayers();
        return false;
    }

    /**
     * The value is written to static zoom settings shared by every PolygonLayer, LabelLayer and
     * LabelOverlay, not to an opacity of this layer.
     */
    @Override
    public void setAlpha(float zoom) {
        PolygonLayer.defaultZoom = zoom;
        LabelLayer.setZoomBase(zoom);
        LabelOverlay.setZoomThreshold(zoom);
    }


    /**
     * When loaded, calls startLoad on both sub-layers, drops them, rebuilds them from the host's
     * current features and places, and redraws. When not loaded, it does nothing.
     */
    @Override
    public void onDestroy() {
        if(layersLoaded) {
            layersLoaded = false;
            sensorLayer.startLoad();
            plotLayer.startLoad();
            sensorLayer = null;
            plotLayer = null;
            createLayers();
            refreshLayers();
        }
    }

    @Override
    public void show() {
        // show and close mirror each other: pinned flags stop layers being suspended or resumed
        // and sensor mode being switched, so a pinned state survives closing.
        if (!layersPinned) {
            resumeLayers();
        }
        if (!sensorsPinned) {
            turnSensorsOn();
        }
        showButtons();
    }

    @Override
    public void release() {
        super.release();
        // The sub-layers exist only after onMapReady, hence the null checks.
        if(sensorLayer != null){
            sensorLayer.destroy();
        }
        if(plotLayer != null){
            plotLayer.destroy();
        }
        sensorLayer = null;
        plotLayer = null;
    }


    @Override
    public void setFiltersActive(boolean active) {
        super.setFiltersActive(active);
        sensorLayer.setFiltered(active);
        plotLayer.setFiltered(active);
    }

    @Override
    public void onAttach(MapHost host, FrameLayout mapContainer) {
        super.onAttach(host, mapContainer);

        this.host.getShareIntent().getBooleanExtra("terrace_draw_polygons", true);
        this.host.getShareIntent().getBooleanExtra("terrace_draw_plot_name", true);
        this.host.getShareIntent().getBooleanExtra("terrace_show_snt", false);
        allowReport = this.host.getShareIntent().getBooleanExtra("terrace_allow_report", true);
        this.host.getShareIntent().getIntExtra("terrace_polygon_color", 0);
    }

    @Override
    public void addFilterButton() {
        centerMapButton = host.addSideBarButton(
                centerMapButtonId,
                DrawableResources.select_all_button,
                DrawableResources.select_all_button_pressed,
                this);

        plots = host.getPlaces();
        sensors = host.getMapPlaces();

        if((plots.length > 0 || sensors.length > 0)) {
            trapSensorsButton = host.addSideBarButton(
                    sensorsButtonId,
                    DrawableResources.ic_trap_sensors_pressed,
                    -1,
                    this);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        super.onMapReady(googleMap);
        createLayers();
    }

    /**
     * Needs map from onMapReady. Sensor polygons come from the host's map features passed as a
     * single group, labels come from places plus map places, and both take the current z-index
     * values.
     */
    private void createLayers() {
        sensorLayer = new PolygonLayer(host, sensorZIndex, map, new Record[][]{host.getMapFeatures()});
        plotLayer = new LabelLayer(host, plotZIndex, map, host.getPlaces(), host.getMapPlaces());
        layersLoaded = true;
    }

    @Override
    public void onActionSelected(ClickableTagButton clickedButton, int buttonId) {
        // Dispatches by the button id registered in addFilterButton; other ids are ignored.
        if (buttonId == centerMapButtonId) {
            loadBounds();
        } else if (buttonId == sensorsButtonId) {
            if (sensorsEnabled) {
                turnSensorsOff();
            } else {
                turnSensorsOn();
            }
        }
    }

    /**
     * The whole effect depends on the sensors button existing; the plot layer then rebuilds its
     * overlays for sensor mode.
     */
    private void turnSensorsOn() {
        if (trapSensorsButton != null) {
            sensorsEnabled = true;
            int drawableResId = DrawableResources.ic_trap_sensors_pressed;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                drawableResId = DrawableResources.map_side_bar_snt_clicked_v20;
            }
            trapSensorsButton.setImageId(drawableResId);
            plotLayer.updateOverlays();
        }
    }

    @Override
    public void close() {
        if (!layersPinned) {
            suspendLayers();
        }
        if (!sensorsPinned) {
            turnSensorsOff();
        }
        hideButtons();
    }

    /**
     * Clears sensor mode and resets the icon, then the plot layer goes through startLoad.
     */
    private void turnSensorsOff() {
        if (trapSensorsButton != null) {
            sensorsEnabled = false;
            int drawableResId = DrawableResources.ic_trap_sensors;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                drawableResId = DrawableResources.map_side_bar_snt_v20;
            }
            trapSensorsButton.setImageId(drawableResId);
            plotLayer.startLoad();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // клик на участок в режиме плотов
        Record record = plotLayer.findItemByMarker(marker);
        if (record != null) {
            // For a task, revision holds the id of its linked place, and -1 means there is none,
            // in which case the task itself is shown.
            long sourceId = record.revision;
            // для задания показываем связанный участок
            if (sourceId != -1 && record instanceof TaskRecord) {
                record = host.getPlaceById(sourceId);
            }
            new CropInfoDialog(host, record, allowReport).show();
            return true;
        }
        return false;
    }

    @Override
    public boolean onMapClick(LatLng latLng) {
        // клик на участок в режиме датчиков
        if (!layersLoaded || sensorLayer == null) {
            return false;
        }
        if (!ClickThrottle.allowClick()) {
            return false; //выходить при слишком частых кликах
        }
        Record record = sensorLayer.findItemAt(latLng);
        if (record != null) {
            new CropInfoDialog(host, record, allowReport).show();
            return true;
        }
        return false;
    }

    /**
     * Fits the camera to all records, or only to flagged ones while a filter is on. A full,
     * unfiltered extent is computed once on a worker thread and then reused from cachedBounds.
     */
    public void loadBounds() {
        synchronized (this) {
            if (boundsLoading) {
                return;
            } else {
                boundsLoading = true;
            }
        }
        // The bounds are rebuilt when a filter is active or nothing is cached; otherwise the
        // cached bounds are used on the calling thread.
        if (sensorLayer.filtered || cachedBounds == null) {
            // на фильтр не пишем в кеш
            new Thread() {
                @Override
                public void run() {
                    try {
                        // Both corners of every included record's bounds are added, across the
                        // three record sets from the host; with a filter on, unflagged records are
                        // skipped.
                        LatLngBounds.Builder builder = new LatLngBounds.Builder();
                        Record[] features = host.getMapFeatures();
                        for (int i = 0; i < features.length; i++) {
                            if (sensorLayer.filtered && !features[i].flagged) {
                                continue;
                            }
                            builder.include(features[i].bounds.southwest);
                            builder.include(features[i].bounds.northeast);
                        }
                        Record[] places = host.getPlaces();
                        for (int i = 0; i < places.length; i++) {
                            if (sensorLayer.filtered && !places[i].flagged) {
                                continue;
                            }
                            builder.include(places[i].bounds.southwest);
                            builder.include(places[i].bounds.northeast);
                        }
                        Record[] mapPlaces = host.getMapPlaces();
                        for (int i = 0; i < mapPlaces.length; i++) {
                            if (sensorLayer.filtered && !mapPlaces[i].flagged) {
                                continue;
                            }
                            builder.include(mapPlaces[i].bounds.southwest);
                            builder.include(mapPlaces[i].bounds.northeast);
                        }
                        // If no record added a corner, build() fails, and the catch below prints
                        // the error.
                        LatLngBounds latLngBounds = builder.build();
                        if (!sensorLayer.filtered) {
                            cachedBounds = latLngBounds;
                        }
                        animateToBoundsWithCallback(latLngBounds, true, null);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                    // Cleared after the try/catch, so a failure still lets the next press start a
                    // new computation.
                    boundsLoading = false;
                }
            }.start();
        } else {
            animateToBoundsWithCallback(cachedBounds, true, null);
            boundsLoading = false;
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                byte[] bytes = data.getByteArrayExtra("greenhouse_data_key");
                try {
                    GutterConnectedGreenhouseSpecV1 spec = GutterConnectedGreenhouseSpecV1.fromBytes(bytes);
                    PayloadRecord record = ((PayloadRecord) host.getPlaceById(Long.parseLong(spec.getName())));
                    record.setPayload(spec);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
        return super.onActivityResult(requestCode, resultCode, data);
    }
}
