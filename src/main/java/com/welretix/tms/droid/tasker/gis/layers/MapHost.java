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

    /**
     * A button with an off and an on icon: gravity 0 puts it on the side bar, 1 on the bottom bar.
     */
    public ClickableTagButton addIconButton(int gravity, int id, int iconOff, int iconOn, ViewActionListener listener);

    public ClickableTagButton addSideBarButton(int id, int iconRes, int textRes, ViewActionListener listener);

    public ClickableTagButton addSideButtonAt(int id, int iconRes, int textRes, int index, ViewActionListener listener);

    public ClickableTagButton addBottomButton(int id, int iconRes, int textRes, ViewActionListener listener);

    /**
     * An action bar item; required is the item's show priority.
     */
    public ClickableTagButton createActionBarButton(int id, int icon, int text, int required, ViewActionListener listener);

    /**
     * A side bar action with a normal and a pressed icon (flow path edit, plan actions, greenhouse
     * steps); removeAction takes it away again.
     */
    public ClickableTagButton addActionButton(int id, int icon, int iconPressed, ViewActionListener listener);

    public ClickableTagButton addBadgeButton(int id, int icon, int iconPressed, ViewActionListener listener);

    public void removeAction(int id);

    public void highlightAction(int id);

    public void addRequest(BarItem request);

    public void removeRequest(BarItem request);

    public void refreshView();

    public void clearMap();

    /**
     * True when the map shows all plots; only then are the legend and marker caches used.
     */
    boolean isShowAllPlots();

    public Record getSelectedPlace();

    public void dismissLayers();

    public void setFiltersActive(boolean active);

    public void clearHighlights();

    public void setRequestEnabled(BarItem request, boolean flag);

    /**
     * The toolbar's back button, reporting to the given listener.
     */
    public ClickableTagButton addBackButton(ViewActionListener listener);

    /**
     * Clears the toolbar's actions before a layer sets up its own header.
     */
    public void resetToolbar();

    public void restoreMenu();

    public void removeButton(int id);

    public GoogleMap getGoogleMap();

    public void applyPendingChanges();

    public void clearRestoreFlag();

    public void markPendingDraw();

    public void flushPendingDraw();

    public Projection getProjection();

    public void setOverlayVisible(boolean visible);

    /**
     * Collapses the side bar while a panel opens.
     */
    public void collapseOthers();

    /**
     * Told when a side panel has closed.
     */
    public void notifyPanelClosed();

    /**
     * Shows or hides the controls that act on a selected plot.
     */
    public void showSelectionControls();

    public void hideSelectionControls();

    /**
     * Greenhouse definition: edit mode turns map gestures off while a step edits on the map.
     */
    public void setEditMode(boolean editMode);

    public void startDefining();

    public void stopDefining();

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

    public  PermissionActivity getHostActivity();

    public void notifyLayersStopped();

    public void notifyLayersReady();

    /**
     * Record sets MapSearchLayer uses to build its search sources; any of them may be null or
     * empty.
     */
    public TaskRecord[] getMapFeatures();

    public Record[] getMapPlaces();

    public Record[] getPlaces();

    public Record getPlaceById(long placeId);

    public Intent getShareIntent();

    public void resetState();

    public Resources getHostResources();

    /**
     * MapSearchLayer uses this to defer work that needs the map.
     */
    public void runOnMapReady(Runnable task);

    /**
     * Looks a layer up by its class name; MapSearchLayer handles a null result.
     */
    public MapLayer getLayer(String className);

    public void prepareLayers();

    /**
     * Takes the layer off the map for good: removed, paused and released.
     */
    public void destroyLayer(MapLayer layer);

    /**
     * Called by MapSearchLayer when the search overlay is closed.
     */
    public void clearSearchState();

    public void restoreState();
}
