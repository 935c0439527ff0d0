/*
 * Drives the step where the user names bays. It copies the primary side of the controller's bay
 * info into local top and bottom label fields, shows a BayNameForm built from those fields, and
 * passes the form's edits to the controller's primary setters. start() seeds the primary range
 * with "1" as both bounds, then builds the help dialog and the form. onEnter() rebuilds the form
 * from fresh state but reuses the dialog made in start(), so start() has to run before the first
 * onEnter(). The setters below write into whichever label set topMode selects, then forward the
 * change.
 */
package com.welretix.tms.droid.tasker.greenhouses.defining.overlay;

import android.content.Intent;

import com.google.android.m4b.maps.model.GroundOverlay;
import com.google.android.m4b.maps.model.Marker;
import com.welretix.tms.droid.tasker.Layouts;
import com.welretix.tms.droid.tasker.StringIds;

public class BayDefiningStep extends BaseDefineStep {
    protected BayNameForm form;
    protected InstructionDialog dialog;

    /**
     * Cached copy of the primary side's state. topMode chooses which label set, top or bottom, the
     * setters update. Keeping both sets lets the form swap its widgets when the side changes,
     * without asking the controller again.
     */
    boolean topMode;
    boolean topSwitchOn;
    NumberedFormat topValue;
    int topInterval;
    boolean bottomSwitchOn;
    NumberedFormat bottomValue;
    int bottomInterval;

    public BayDefiningStep() {
    }

    @Override
    public void release() {
    }

    @Override
    public void start() {
        androidx.appcompat.app.AppCompatActivity context = group.getHost().getHostActivity();
        NumberedFormat defaultValue = new NumberedFormat("1");
        // The range is seeded with "1" as both bounds and switched on before loadState() reads the
        // side into the fields.
        group.getValue().controller.setPrimaryRange(defaultValue, defaultValue, true);
        loadState();
        dialog = new InstructionDialog(context, Layouts.gh_dialog_define_line_names,
                context.getResources().getString(StringIds.gh_dialog_define_bay_names),
                StringIds.gh_dialog_define_bay_names1,
                StringIds.gh_dialog_define_bay_names2,
                StringIds.gh_dialog_define_bay_names3);
        // showStep takes a 1-based step number: group index 0 is shown as step 1 of
        // getLayerCount().
        group.getValue().handler.showStep(group.getIndex()+1, group.getLayerCount(),
                context.getResources().getString(StringIds.bay_name_title),
                context.getResources().getString(StringIds.bay_name_description),
                dialog);
        // The form must be built after loadState(), because its constructor reads topMode and the
        // top and bottom values from this step.
        form = new BayNameForm(context, this);
        group.getValue().handler.setFormView(form.getView());
        // There is nothing to validate here, so Next is enabled as soon as the step shows.
        group.getValue().handler.setNextEnabled(true);
    }

    @Override
    public void onEnter() {
        androidx.appcompat.app.AppCompatActivity context = group.getHost().getHostActivity();
        // Re-reads the controller so the new form shows what was stored, not fields left over from
        // an earlier visit.
        loadState();
        group.getValue().handler.showStep(group.getIndex()+1, group.getLayerCount(),
                context.getResources().getString(StringIds.bay_name_title),
                context.getResources().getString(StringIds.bay_name_description),
                dialog);
        form = new BayNameForm(context, this);
        group.getValue().handler.setFormView(form.getView());
        group.getValue().handler.setNextEnabled(true);
    }

    @Override
    public void onExit() {
        loadState();
        group.getValue().handler.setFormView(null);
        // Switches off the primary range that start() turned on.
        group.getValue().controller.setPrimaryRange(null, null, false);
    }

    @Override
    public void onCameraMove() {
    }

    @Override
    public boolean onGroundOverlayClick(GroundOverlay overlay) {
        return false;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    @Override
    public boolean onActivityResult(int resultCode, int codeOfRequest, Intent requestData) {
        return false;
    }

    /**
     * The side's active flag becomes topMode. primaryLabel fills the top fields and secondaryLabel
     * the bottom fields, with reverse, text and step copied into switch, value and interval.
     */
    protected void loadState() {
        CorridorOverlay.OverlaySide side = group.getValue().controller.getBayInfo().primary;
        topMode = side.active;
        topSwitchOn = side.primaryLabel.reverse;
        topValue = side.primaryLabel.text;
        topInterval = side.primaryLabel.step;
        bottomSwitchOn = side.secondaryLabel.reverse;
        bottomValue = side.secondaryLabel.text;
        bottomInterval = side.secondaryLabel.step;
    }

    /**
     * Stores the flag in the set topMode points at, then forwards it to the controller unchanged.
     */
    public void setTopSwitch(boolean state) {
        if (topMode)
            topSwitchOn = state;
        else
            bottomSwitchOn = state;
        group.getValue().controller.setNamingReversed(state);
    }

    public void setTopMode(boolean state) {
        topMode = state;
        group.getValue().controller.setPrimaryActive(state);
    }

    /**
     * The form calls this only when the name parsed and the interval is above 0, so stored values
     * always meet both conditions.
     */
    public void setValue(NumberedFormat value, int interval) {
        if (topMode) {
            topValue = value;
            topInterval = interval;
        } else {
            bottomValue = value;
            bottomInterval = interval;
        }
        group.getValue().controller.setPrimaryLabel(value, interval);
    }
}
