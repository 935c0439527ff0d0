package com.welretix.tms.droid.tasker.gis.layers;

import android.content.Intent;
import android.content.res.Resources;

import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.Projection;
import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.LatLngBounds;
import com.welretix.droid.views.ClickableTagButton;
import com.welretix.droid.views.callback.ViewActionListener;
import com.welretix.tms.droid.tasker.gis.actionbar.BarItem;
import com.welretix.tms.droid.tasker.records.Record;
import com.welretix.tms.droid.tasker.records.TaskRecord;
import app.base.PermissionActivity;

/**
 * Services a map layer uses from its host: buttons, layer management, map access and record data.
 */
public interface MapHost {

    boolean hasMapReady();

    CameraPosition getCameraPosition();

    public ClickableTagButton addTextButton(int gravity, int id, int text, ViewActionListener listener);

    public ClickableTagButton addIconButton(int gravity, int id, int iconOff, int iconOn, ViewActionListener listener);

    public void addRequest(BarItem request);

    public void removeRequest(BarItem request);

    public void refreshMap();

    public void clearMap();

    boolean isInteractive();

    public Record getSelectedPlace();

    public void dismissLayers();

    public void setLocationEnabled(boolean enable);

    public void clearRequests();

    public void setRequestEnabled(BarItem request, boolean flag);

    public ClickableTagButton addCloseButton(ViewActionListener listener);

    public ClickableTagButton addToggleButton(int gravity, int id, int textOn, int textOff, ViewActionListener listener);

    public ClickableTagButton addBackButton(ViewActionListener listener);

    public ClickableTagButton addButton(int gravity, int id, int text, ViewActionListener listener);

    public GoogleMap getGoogleMap();

    public void recenter();

    public void setStatusColor(int color);


    public void showLoading();

    public Projection getProjection();

    public void setNavigationEnabled(boolean flag);

    public void setRecords(TaskRecord[] tasks);

    public void moveToBounds(LatLngBounds bounds);

    public void setTitle(int titleId);

    /**
     * Makes the given layer the selected one.
     */
    public void selectLayer(MapLayer layer);

    /**
     * Registers a layer with the host; MapSearchLayer adds itself on open and removes itself on
     * close.
     */
    public void addLayer(MapLayer layer);

    public void removeLayer(MapLayer layer);

    public void showMessage(int labelId);

    public  PermissionActivity getHostActivity();

    public void pause();

    public void resume();

    /**
     * Record sets MapSearchLayer uses to build its search sources; any of them may be null or
     * empty.
     */
    public TaskRecord[] getMapFeatures();

    public Record[] getMapPlaces();

    public Record[] getPlaces();

    public Record getPlaceById(long placeId);

    public Intent getShareIntent();

    public void collapseLayers();

    public Resources getResources2();

    /**
     * MapSearchLayer uses this to defer work that needs the map.
     */
    public void runOnMapReady(Runnable task);

    /**
     * Looks a layer up by its class name; MapSearchLayer handles a null result.
     */
    public MapLayer getLayer(String className);

    public void prepareLayers();

    public void activateLayer(MapLayer action);

    /**
     * Called by MapSearchLayer when the search overlay is closed.
     */
    public void clearSearchState();

    public void saveState();

    public void restoreState();
}
