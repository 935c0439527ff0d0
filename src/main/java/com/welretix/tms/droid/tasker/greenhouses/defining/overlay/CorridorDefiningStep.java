/*
 * Runs the corridor step. start() selects the next edge, redraws the bay overlay and shows corner
 * markers. It then restores any earlier line corridor selection and T corridor corner, and shows
 * the line-corridor help and a CorridorForm. The form reads the greenhouse through the getters
 * here and calls back into applyLineCorridor, applyTCorridor and showDialog. Each apply ends in
 * updateSubmit(), which enables Next only when hasValidCorridor() holds. onEnter() reruns all of
 * start(), and onExit() removes the form, deselects and hides the corner markers.
 */
package com.welretix.tms.droid.tasker.greenhouses.defining.overlay;

import android.content.Intent;

import com.google.android.m4b.maps.model.GroundOverlay;
import com.google.android.m4b.maps.model.Marker;
import com.welretix.tms.droid.tasker.Layouts;
import com.welretix.tms.droid.tasker.StringIds;

public class CorridorDefiningStep extends BaseDefineStep {
    protected CorridorForm form;
    protected InstructionDialog lineDialog;
    protected InstructionDialog tCorridorDialog;

    public CorridorDefiningStep() {}

    @Override
    public void release() {}

    @Override
    public void onEnter() {
        // Re-entering repeats the whole setup, including selectNextEdge() and building new dialogs
        // and a new form.
        start();
    }

    @Override
    public void onExit() {
        group.getValue().handler.setFormView(null);
        group.getValue().controller.deselectLast();
        group.getValue().controller.setCornerMarkersEnabled(false);
    }

    @Override
    public void start() {
        androidx.appcompat.app.AppCompatActivity context = group.getHost().getHostActivity();
        group.getValue().controller.selectNextEdge();
        group.getValue().controller.redrawBayOverlay();
        group.getValue().controller.setCornerMarkersEnabled(true);

        // A positive selected bay number is replayed as a move of that many, so a line corridor
        // chosen earlier is shown again.
        if (getCorridorCount() > 0)
            group.getValue().controller.moveSelection(getCorridorCount());
        // A negative offset is treated as "no T corridor", so no corner is selected. Otherwise the
        // stored corner is selected again.
        int corridorIndex = group.getValue().controller.getBayIndexOffset();
        if (corridorIndex >= 0)
            group.getValue().controller.selectCorner(corridorIndex);

        lineDialog = new InstructionDialog(context, Layouts.gh_dialog_define_line_corridor, null,
                StringIds.gh_dialog_define_line_corridor1,
                StringIds.gh_dialog_define_line_corridor2);

        tCorridorDialog = new InstructionDialog(context, Layouts.gh_dialog_define_t_corridor, null,
                StringIds.gh_dialog_define_t_corridor1,
                StringIds.gh_dialog_define_t_corridor2,
                StringIds.gh_dialog_define_t_corridor3,
                StringIds.gh_dialog_define_t_corridor4);


        group.getValue().handler.showStep(group.getIndex()+1, group.getLayerCount(),
                context.getResources().getString(StringIds.corridor_title),
                context.getResources().getString(StringIds.corridor_description),
                lineDialog);
        form = new CorridorForm(context, this);
        group.getValue().handler.setFormView(form.getView());
        // Next is set from the restored selection straight away, before the user touches the form.
        updateSubmit();
    }

    @Override
    public void onCameraMove() {}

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

    public int getBayCount() {
        return group.getValue().controller.getGreenhouse().getCount();
    }

    public int getLineLimit() {
        return group.getValue().controller.bayOverlay.getLayer().bays.size();
    }

    public int[] getSlotRanges() {
        return group.getValue().controller.bayOverlay.getLayer().getPostRange();
    }

    public int getCorridorCount() {
        return group.getValue().controller.getSelectedBayNumber();
    }

    public BayDashOverlay.DashStyle getCorridorValues() {
        return group.getValue().controller.getBayStats();
    }

    /**
     * Converts the stored offset into the number the form shows. Offset 3 gives 4, while 0 and
     * negative offsets pass through unchanged. The form treats values of 0 or more as an existing
     * T corridor.
     */
    public int getNextCorridorIndex() {
        int tCorridor = group.getValue().controller.getBayIndexOffset();
        return tCorridor > 0 ? (tCorridor + 1) : tCorridor;
    }

    // for t corridor defining stage
    boolean isComplete(BayDashOverlay.DashStyle fillings) {
        // The before and after counts must cover every bay. For example, with 12 bays, offset 5
        // and gap 7 pass, while offset 5 and gap 6 fail. A null style never passes.
        return fillings != null && (fillings.offset + fillings.gap) == getBayCount();
    }

    private boolean hasValidCorridor() {
        // a line corridor is required; a set T corridor must also be fully split
        if (getCorridorCount() > 0) {
            if (group.getValue().controller.getBayIndexOffset() < 0)
                return true;
            else
                return isComplete(getCorridorValues());
        }
        return false;
    }

    public void updateSubmit() {
        group.getValue().handler.setNextEnabled(hasValidCorridor());
    }

    /**
     * Moves the controller's selection by count, then rechecks whether Next may be enabled.
     */
    public void applyLineCorridor(int count) {
        group.getValue().controller.moveSelection(count);
        updateSubmit();
    }

    public void showDialog(boolean switchedOn) {
        // true selects the line-corridor help, false the T-corridor help.
        group.getValue().handler.setHelpHandler(switchedOn ? lineDialog : tCorridorDialog);
    }

    public void applyTCorridor(int after) {
        // The form's count starts at 1 and the corner index at 0, so an entry of 1 selects corner
        // 0.
        group.getValue().controller.selectCorner(after - 1);
        updateSubmit();
    }
}
