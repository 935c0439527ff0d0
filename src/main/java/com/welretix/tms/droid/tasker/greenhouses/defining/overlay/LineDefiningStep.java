/*
 * Drives the line-naming step the same way the bay step does, but on the secondary side of the
 * controller's bay info. It caches that side into top and bottom label fields, shows a
 * LineNameForm, and passes edits to the controller's secondary setters. start() seeds the
 * secondary range with "1" as both bounds and builds the help dialog. onEnter() shows that same
 * dialog, so start() has to run first. On entering, loadState() runs after showStep but still
 * before the form is built, which the form needs.
 */
package com.welretix.tms.droid.tasker.greenhouses.defining.overlay;

import android.content.Intent;

import com.google.android.m4b.maps.model.GroundOverlay;
import com.google.android.m4b.maps.model.Marker;
import com.welretix.tms.droid.tasker.Layouts;
import com.welretix.tms.droid.tasker.StringIds;

public class LineDefiningStep extends BaseDefineStep {
    protected LineNameForm form;
    protected InstructionDialog dialog;

    boolean topMode;
    boolean topSwitchOn;
    NumberedFormat topValue;
    int topInterval;
    boolean bottomSwitchOn;
    NumberedFormat bottomValue;
    int bottomInterval;

    public LineDefiningStep() {
    }

    @Override
    public void release() {
    }

    @Override
    public void onEnter() {
        androidx.appcompat.app.AppCompatActivity context = group.getHost().getHostActivity();
        // The dialog shown here is the one start() created, and the step number is the group index
        // plus one.
        group.getValue().handler.showStep(group.getIndex()+1,group.getLayerCount(),
                context.getResources().getString(StringIds.line_name_title),
                context.getResources().getString(StringIds.line_name_description),
                dialog);
        // LineNameForm's constructor reads these fields, so the state is loaded before the form is
        // built.
        loadState();
        form = new LineNameForm(context, this);
        group.getValue().handler.setFormView(form.getView());
        group.getValue().handler.setNextEnabled(true);
    }

    @Override
    public void onExit() {
        loadState();
        group.getValue().handler.setFormView(null);
        // Switches off the secondary range that start() turned on.
        group.getValue().controller.setSecondaryRange(null, null, false);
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

    @Override
    public void start() {
        androidx.appcompat.app.AppCompatActivity context = group.getHost().getHostActivity();
        NumberedFormat defaultValue = new NumberedFormat("1");
        // The range is seeded with "1" as both bounds and switched on before the side is read into
        // the fields.
        group.getValue().controller.setSecondaryRange(defaultValue, defaultValue, true);
        loadState();
        dialog = new InstructionDialog(context, Layouts.gh_dialog_define_line_names,
                context.getResources().getString(StringIds.gh_dialog_define_line_names),
                StringIds.gh_dialog_define_line_names1,
                StringIds.gh_dialog_define_line_names2,
                StringIds.gh_dialog_define_line_names3);
        group.getValue().handler.showStep(group.getIndex()+1,group.getLayerCount(),
                context.getResources().getString(StringIds.line_name_title),
                context.getResources().getString(StringIds.line_name_description),
                dialog);
        form = new LineNameForm(context, this);
        group.getValue().handler.setFormView(form.getView());
        // Naming has no validity check, so Next is enabled immediately.
        group.getValue().handler.setNextEnabled(true);
    }

    protected void loadState() {
        // The secondary side's active flag becomes topMode. Its primaryLabel fills the top fields
        // and its secondaryLabel the bottom fields.
        CorridorOverlay.OverlaySide side = group.getValue().controller.getBayInfo().secondary;
        topMode = side.active;
        topSwitchOn = side.primaryLabel.reverse;
        topValue = side.primaryLabel.text;
        topInterval = side.primaryLabel.step;
        bottomSwitchOn = side.secondaryLabel.reverse;
        bottomValue = side.secondaryLabel.text;
        bottomInterval = side.secondaryLabel.step;
    }

    /**
     * Updates the flag of the set topMode selects, then forwards the same value to the controller.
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
        // Stores the chosen side locally and on the controller, so later setValue calls target
        // that side.
        group.getValue().controller.setSecondaryActive(state);
    }

    /**
     * Reached only from the form's submit(), so value is never null and interval is always
     * positive.
     */
    public void setValue(NumberedFormat value, int interval) {
        if (topMode) {
            topValue = value;
            topInterval = interval;
        } else {
            bottomValue = value;
            bottomInterval = interval;
        }
        group.getValue().controller.setSecondaryLabel(value, interval);
    }
}
