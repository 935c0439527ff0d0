/*
 * Defining step for adjusting bay lengths. Each onEnter runs start, which pauses the map
 * controller and builds a new instruction dialog and BayAdjustForm for the step panel. onEnter
 * then syncs the map selection to the bays and enables Next. The form calls back through
 * getBayCount, getBayRange, resetToFullRange and applyBays, and each of these forwards to the map
 * controller. onExit removes the form and clears the range highlight before redrawing the bay
 * overlay.
 */
package com.welretix.tms.droid.tasker.greenhouses.defining.overlay;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.m4b.maps.model.GroundOverlay;
import com.google.android.m4b.maps.model.Marker;
import com.welretix.tms.droid.tasker.Layouts;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.StringIds;

public class ModifyBayLengthStep extends BaseDefineStep {

    protected InstructionDialog dialog;
    protected BayAdjustForm bayForm;

    @Override
    public void onEnter() {
        this.start();

        GreenhouseMapController mapController = group.getValue().controller;
        mapController.syncSelectionToBays();

        group.getValue().handler.setNextEnabled(true);
    }

    @Override
    public void onExit() {
        group.getValue().handler.setFormView(null);
        group.getValue().controller.resetToFullRange();
        group.getValue().controller.redrawBayOverlay();
    }

    @Override public boolean onMarkerClick(Marker marker) { return false; }

    @Override
    public boolean onGroundOverlayClick(GroundOverlay groundOverlay) {
        return false;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void onCameraMove() {
    }

    @Override
    public void release() {
    }

    @Override
    public void start() {
        final AppCompatActivity activity = group.getHost().getHostActivity();

        final GreenhouseMapController mapController = group.getValue().controller;
        mapController.pause();

        dialog = new InstructionDialog(
                activity, Layouts.gh_dialog_modify_lenght_layout, null,
                StringIds.gh_dialog_adjust_bay_lenght1,
                StringIds.gh_dialog_adjust_bay_lenght2,
                StringIds.gh_dialog_adjust_bay_lenght3
        );
        // The dialog labels use the same t_word and b_word strings as the form's toggle.
        dialog.setTextForId(ResourceIds.tv_left, StringIds.t_word);
        dialog.setTextForId(ResourceIds.tv_right, StringIds.b_word);

        group.getValue().handler.showStep(group.getIndex() + 1, group.getLayerCount(),
                activity.getResources().getString(StringIds.modify_polygon_title),
                activity.getResources().getString(StringIds.modify_polygon_description), dialog);

        // A new form replaces the previous one on every entry, so field values are not kept
        // between visits.
        bayForm = new BayAdjustForm(activity, this);
        group.getValue().handler.setFormView(bayForm.getView());
    }

    public void resetToFullRange() {
        // Clears the range highlight on the map.
        group.getValue().controller.resetToFullRange();
    }

    public int getBayCount() {
        // Counts the bays in the layer behind the controller's bay overlay; the form checks
        // entered numbers against this count.
        return group.getValue().controller.bayOverlay.getLayer().bays.size();
    }

    public GreenhouseLayer.RangeState getBayRange(int bay1, int bay2) {
        return group.getValue().controller.selectRange(bay1, bay2);
    }

    /**
     * inner is the form's second toggle state; bays bay1 to bay2 take posts as their post count.
     */
    public void applyBays(int bay1, int bay2, int posts, boolean inner) {
        group.getValue().controller.updateBayParams(bay1, bay2, posts, inner);
    }
}
