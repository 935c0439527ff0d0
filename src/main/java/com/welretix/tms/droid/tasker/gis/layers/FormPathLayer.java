/*
 * Starts navigation to the current flow's pending path when a geofence tile is matched or the
 * toolbar button tagged 203 is pressed. As a tile provider it yields no bitmaps, accepts no
 * geofences and returns geofences unchanged from loadTile, but matches treats any GeoFence tile as
 * a trigger. onResume registers this layer as the path source of a ScoutingPathLayer when the host
 * has one.
 */
package com.welretix.tms.droid.tasker.gis.layers;

import android.graphics.Bitmap;
import android.widget.FrameLayout;

import app.action.GotoAction;
import app.flow.StepDescriptor;
import app.messages.DataElement;
import com.welretix.droid.views.ClickableTagButton;
import com.welretix.droid.views.callback.ViewActionListener;
import com.welretix.tms.droid.tasker.DrawableResources;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.gis.db.GeoFence;
import com.welretix.tms.droid.tasker.gis.layers.tile.source.TileProvider;

public class FormPathLayer extends AbstractMapLayer implements TileProvider, ViewActionListener {

    private DataElement doneNavigation;
    private DataElement tempNavigation;
    private float zIndex = 10;

    @Override
    public Bitmap getBitmap() {
        return null;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public boolean accepts(GeoFence geoFence) {
        return false;
    }

    @Override
    public Object loadTile(GeoFence geoFence) {
        return geoFence;
    }

    @Override
    public boolean matches(Object tile) {
        if (tile instanceof GeoFence) {
            startNavigation();
            return true;
        }
        return false;
    }

    /**
     * Looks up the dDone and dTemp settings, retrying while dDone is missing, and removes dDone's
     * pathNavigation child. When both exist and the flow has a path, the path is cleared before
     * navigating, so a second trigger does nothing until a new path is set. The step receives
     * clones of both elements.
     */
    private void startNavigation() {
        if (doneNavigation == null) {
            doneNavigation = (DataElement) TaskerApp.getInstance().getCurrentFlow().getSettings().findElement("dDone");
            if (doneNavigation != null) {
                doneNavigation.removeChildByKey("pathNavigation");
            }
            tempNavigation = (DataElement) TaskerApp.getInstance().getCurrentFlow().getSettings().findElement("dTemp");
        }
        String navigateToNode = TaskerApp.getInstance().getCurrentFlow().getPath();
        if ((doneNavigation != null) && (tempNavigation != null) && (navigateToNode != null)) {
            TaskerApp.getInstance().getCurrentFlow().setPath(null);
            DataElement doneParams = doneNavigation.clone();
            DataElement tempParams = tempNavigation.clone();
            StepDescriptor stepDescriptor = new StepDescriptor(new GotoAction(navigateToNode));
            stepDescriptor.setScreens(doneParams, tempParams);
            TaskerApp.getInstance().navigateToNode(stepDescriptor, host.getHostActivity());
        }
    }

    @Override
    public void onAttach(MapHost host, FrameLayout parentLayout) {
        super.onAttach(host, parentLayout);
        // Tag 203 ties this button to the check in onActionSelected.
        host.addActionButton(203, DrawableResources.map_plnex_ui_edit_button, DrawableResources.map_plnex_ui_edit_button_clicked, this);
    }

    @Override
    public void onActionSelected(ClickableTagButton view, int tag) {
        if (tag == 203){
            startNavigation();
        }
    }

    @Override
    public void onResume() {
        // Looks the layer up by class name and does nothing when no ScoutingPathLayer is present.
        super.onResume();
        if (host.getLayer(ScoutingPathLayer.class.getName()) != null) {
            ((ScoutingPathLayer) host.getLayer(ScoutingPathLayer.class.getName())).setPathSource(this);
        }
    }

    @Override
    public float getZIndex() {
        return zIndex;
    }

    @Override
    public void setZIndex(float z) {
        this.zIndex = z;
    }

    @Override
    public String getLayerKey() {
        return "form_path_layer_zindex";
    }
}
