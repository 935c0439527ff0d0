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

/**
 * First map step, in which the user picks the baseline; Next is enabled only while a feature is
 * selected.
 */
public class DefineBaselineStep extends WizardStep implements GreenhouseMapController.SelectionListener {

    protected InstructionDialog baselineDialog;
    protected boolean zoomSaved;

    @Override
    public void onEnter() {
        final AppCompatActivity activity = sequence.getHost().getHostActivity();

        final GreenhouseMapController mapController = sequence.getState().mapController;
        mapController.updateCornerPositions();
        refresh();

        sequence.getState().panel.setStep(sequence.getStepIndex() + 1, sequence.getStepCount(),
                activity.getResources().getString(StringIds.define_base_line_title),
                activity.getResources().getString(StringIds.define_base_line_description),
                baselineDialog);

        sequence.getState().mapController.setSelectionListener(this);
    }

    @Override public void onExit() {
        release();
    }

    @Override public void start() { this.refresh(); }

    @Override
    public void onFinish() {
        super.onFinish();

        // The panel and menu setup runs only once per definition. The zoom is saved at that
        // moment, and release() clears the guard so a fresh run can set them up again.
        if(!zoomSaved) {
            sequence.getState().zoom = sequence.getMap().getCameraPosition().zoom;
            showBaselineDialog();
            zoomSaved = true;
        }
    }

    protected void showBaselineDialog() {
        GreenhouseMapController mapController = sequence.getState().mapController;
        mapController.showOutline();

        MapHost locationService = sequence.getHost();
        MapLayer terraceMap = locationService.getLayer(TerraceLayer.class.getName());
        if(terraceMap != null) {
            terraceMap.hide();
        }

        // Pan mode keeps the floating panel visible while the keyboard is open; release() switches
        // back to adjust-nothing.
        locationService.getHostActivity().
                getWindow().
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        locationService.clearMenu();
        // This action id must match the ones in removeAction and onActionSelected.
        sequence.createView(213451,
                DrawableResources.ic_greenhouse, DrawableResources.ic_greenhouse);

        locationService.setTitle(StringIds.gh_action_bar_title);
        final AppCompatActivity activity = locationService.getHostActivity();

        baselineDialog = new InstructionDialog(
                activity, Layouts.gh_dialog_define_baseline, null,
                StringIds.gh_dialog_define_baseline1,
                StringIds.gh_dialog_define_baseline2
        );

        sequence.getState().panel.setStep(sequence.getStepIndex() + 1, sequence.getStepCount(),
                activity.getResources().getString(StringIds.define_base_line_title),
                activity.getResources().getString(StringIds.define_base_line_description), baselineDialog);

        FrameLayout mapLayout = sequence.getFrameLayout();
        // The panel is attached to the map frame here and removed in release(); adding it twice
        // would fail because the view would already have a parent.
        mapLayout.addView(sequence.getState().panel.getView());
        sequence.getState().panel.getView().bringToFront();
        mapLayout.invalidate();

        mapController.setSelectionListener(this);
    }

    @Override
    public void onSelectionChanged(DefinedFeature definedFeature) {
        final FloatingPanelController f = sequence.getState().panel;
        f.setNextEnabled(definedFeature != null);
    }

    @Override
    public void release() {
        // Resets the shared state: a zoom of -1 means no saved zoom, and fitUpdate is cleared.
        sequence.getState().zoom = -1.0f;
        sequence.getState().fitUpdate = null;
        zoomSaved = false;

        sequence.getState().mapController.setSelectionListener(null);
        sequence.getState().mapController.reset();

        MapHost locationService = sequence.getHost();
        MapLayer terraceMap = locationService.getLayer(TerraceLayer.class.getName());
        // Undoes showBaselineDialog: terrace layer, input mode, title, menu, action and panel are
        // all put back.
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

        FloatingPanelController f = sequence.getState().panel;
        f.setNextEnabled(false);
        sequence.getFrameLayout().removeView(sequence.getState().panel.getView());
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void onActionSelected(ClickableTagButton action, int actionId) {
        if (213451 == actionId) {
            // The toolbar action re-enters the step, which redraws corners and restores the panel
            // header.
            onEnter();
        }
    }

    @Override
    public void onCameraMove() {
    }

    @Override
    public boolean onMarkerClick2(final Marker marker) {
        // Marker clicks are handed to the map controller so corner markers can pick the baseline.
        return sequence.getState().mapController.onMarkerClick(marker);
    }

    @Override
    public boolean onGroundOverlayClick(GroundOverlay groundOverlay) {
        return false;
    }
}
