/*
 * Runs the add/remove-bays step of greenhouse defining. start puts the map host into edit mode,
 * pauses the map controller, commits its pending edit, and attaches a BaysFormController form and
 * an instruction dialog to the step panel. onEnter re-attaches that same form, so start must have
 * run first to create it. onExit reverses start: it detaches the form, cancels any edit, resumes
 * the controller, resets the camera and leaves edit mode. The form reaches the map through
 * setBayState.
 */
package com.welretix.tms.droid.tasker.greenhouses.defining.overlay;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.m4b.maps.model.GroundOverlay;
import com.google.android.m4b.maps.model.Marker;
import com.welretix.tms.droid.tasker.Layouts;
import com.welretix.tms.droid.tasker.gis.layers.MapHost;
import com.welretix.tms.droid.tasker.StringIds;

public class AddRemoveBaysStep extends BaseDefineStep {

    /**
     * Built in start and passed to showStep so the panel can open these three instruction texts.
     */
    protected InstructionDialog dialog;
    protected BaysFormController gableEditor;

    @Override
    public void onEnter() {
        final AppCompatActivity activity = group.getHost().getHostActivity();

        // Add gable form on top of floating panel.
        final GreenhouseStepView formController = group.getValue().handler;
        formController.setFormView(gableEditor.getView());
        // The group's index is zero-based, so index 2 of 5 layers shows as step 3 of 5.
        formController.showStep(group.getIndex() + 1, group.getLayerCount(),
                activity.getResources().getString(StringIds.add_remove_title),
                activity.getResources().getString(StringIds.add_remove_description), dialog);
    }

    @Override
    public void onExit() {
        group.getValue().handler.setFormView(null);
        group.getValue().controller.cancelEdit();
        group.getValue().controller.resume();

        resetCamera();
        group.getHost().setEditMode(false);
    }

    @Override
    public boolean onMarkerClick(final Marker marker) {
        return false;
    }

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
        followHeading = true;
        final AppCompatActivity activity = group.getHost().getHostActivity();

        final MapHost locationService = group.getHost();
        locationService.setEditMode(true);

        group.getValue().controller.pause();

        dialog = new InstructionDialog(
                activity, Layouts.gh_dialog_add_remove_gable, null,
                StringIds.gh_dialog_add_remove_bays1,
                StringIds.gh_dialog_add_remove_bays2,
                StringIds.gh_dialog_add_remove_bays3);

        group.getValue().handler.showStep(group.getIndex() + 1, group.getLayerCount(),
                activity.getResources().getString(StringIds.add_remove_title),
                activity.getResources().getString(StringIds.add_remove_description), dialog);

        // Define gable creation form
        gableEditor = new BaysFormController(activity, this);

        // Add gable form on top of floating panel.
        final GreenhouseStepView formController = group.getValue().handler;
        formController.setFormView(gableEditor.getView());
        // While this step runs, selections on the map reach no listener.
        group.getValue().controller.setSelectionListener(null);

        group.getValue().controller.commitEdit();

        applyCamera();
    }

    /**
     * Forwards the form's bay toggles to the map controller, passing bayIndex, fractional and
     * enable through unchanged.
     */
    public void setBayState(int bayIndex, boolean fractional, boolean enable) {
        group.getValue().controller.setCurrentBay(bayIndex, fractional, enable);
    }
}
