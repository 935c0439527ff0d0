/*
 * Defining step for the greenhouse baseline. start only moves the camera. The first onFinish after
 * that saves the camera zoom into the group value and builds the step UI: outline, hidden terrace
 * layer, pan-style soft input, a toolbar action, a title, the instruction dialog and the step
 * panel added over the map. Selecting a feature enables the Next button. release undoes all of
 * this and clears zoomSaved, so the next camera finish builds the UI again; onExit calls release.
 */
package com.welretix.tms.droid.tasker.greenhouses.defining.overlay;

import android.content.Intent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.m4b.maps.model.GroundOverlay;
import com.google.android.m4b.maps.model.Marker;
import com.welretix.droid.views.ClickableTagButton;
import com.welretix.tms.droid.tasker.DrawableResources;
import com.welretix.tms.droid.tasker.Layouts;
import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.gis.layers.MapHost;
import com.welretix.tms.droid.tasker.gis.layers.MapLayer;
import com.welretix.tms.droid.tasker.gis.layers.TerraceLayer;

public class DefineBaselineStep extends CameraAnimator implements GreenhouseMapController.SelectionListener {

    protected InstructionDialog baselineDialog;
    /**
     * Set once the zoom is stored and the UI built, so later camera finishes do not add the panel
     * a second time; only release clears it.
     */
    protected boolean zoomSaved;

    @Override
    public void onEnter() {
        final AppCompatActivity activity = group.getHost().getHostActivity();

        final GreenhouseMapController mapController = group.getValue().controller;
        // Corner positions are refreshed before the camera moves and the step panel is shown
        // again.
        mapController.updateCornerPositions();
        applyCamera();

        // Uses the dialog built by showBaselineDialog; the toolbar action with ID 213451 calls
        // onEnter to show this step again.
        group.getValue().handler.showStep(group.getIndex() + 1, group.getLayerCount(),
                activity.getResources().getString(StringIds.define_base_line_title),
                activity.getResources().getString(StringIds.define_base_line_description),
                baselineDialog);

        group.getValue().controller.setSelectionListener(this);
    }

    @Override public void onExit() {
        release();
    }

    @Override public void start() { this.applyCamera(); }

    @Override
    public void onFinish() {
        super.onFinish();

        if(!zoomSaved) {
            // The zoom is read from the map at the end of the first camera movement after start.
            group.getValue().zoom = group.getMap().getCameraPosition().zoom;
            showBaselineDialog();
            zoomSaved = true;
        }
    }

    protected void showBaselineDialog() {
        GreenhouseMapController mapController = group.getValue().controller;
        mapController.showOutline();

        MapHost locationService = group.getHost();
        MapLayer terraceMap = locationService.getLayer(TerraceLayer.class.getName());
        if(terraceMap != null) {
            // The terrace layer stays hidden while the baseline is drawn and is shown again in
            // release.
            terraceMap.onHide();
        }

        locationService.getHostActivity().
                getWindow().
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        locationService.resetToolbar();
        // 213451 is the ID of this step's toolbar action; release removes it and onActionSelected
        // reacts to it.
        group.createView(213451,
                DrawableResources.ic_greenhouse, DrawableResources.ic_greenhouse);

        locationService.setTitle(StringIds.gh_action_bar_title);
        final AppCompatActivity activity = locationService.getHostActivity();

        baselineDialog = new InstructionDialog(
                activity, Layouts.gh_dialog_define_baseline, null,
                StringIds.gh_dialog_define_baseline1,
                StringIds.gh_dialog_define_baseline2
        );

        group.getValue().handler.showStep(group.getIndex() + 1, group.getLayerCount(),
                activity.getResources().getString(StringIds.define_base_line_title),
                activity.getResources().getString(StringIds.define_base_line_description), baselineDialog);

        FrameLayout mapLayout = group.getFrameLayout();
        // The panel is attached to the map frame here and removed in release(); adding it twice
        // would fail because the view would already have a parent. Inflated without a parent, it is
        // given its layout's height here (the frame's default would fill the map, hiding it).
        mapLayout.addView(group.getValue().handler.getRootView(),
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        group.getValue().handler.getRootView().bringToFront();
        mapLayout.invalidate();

        mapController.setSelectionListener(this);
    }

    @Override
    public void onSelectionChanged(Selection definedFeature) {
        // Next stays enabled only while a feature is selected; a null selection disables it.
        group.getValue().handler.setNextEnabled(definedFeature != null);
    }

    @Override
    public void release() {
        // Each line here reverses one done in showBaselineDialog or onFinish, ending with the
        // panel being detached from the map frame.
        group.getValue().zoom = -1.0f;
        group.getValue().fitUpdate = null;
        zoomSaved = false;

        group.getValue().controller.setSelectionListener(null);
        group.getValue().controller.reset();

        MapHost locationService = group.getHost();
        MapLayer terraceMap = locationService.getLayer(TerraceLayer.class.getName());
        if(terraceMap != null) {
            terraceMap.show();
        }

        locationService.getHostActivity()
                .getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        locationService.dismissLayers();
        locationService.setTitle(StringIds.lbl_menu_map);
        locationService.restoreMenu();

        locationService.removeAction(213451);
        locationService.clearMap();

        group.getValue().handler.setNextEnabled(false);
        group.getFrameLayout().removeView(group.getValue().handler.getRootView());
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void onActionSelected(ClickableTagButton action, int actionId) {
        if (213451 == actionId) {
            onEnter();
        }
    }

    @Override
    public void onCameraMove() {
    }

    @Override
    public boolean onMarkerClick(final Marker marker) {
        // Marker taps go to the map controller, which decides whether the tap is consumed.
        return group.getValue().controller.onMarkerClick(marker);
    }

    @Override
    public boolean onGroundOverlayClick(GroundOverlay groundOverlay) {
        return false;
    }
}
