package com.welretix.tms.droid.tasker.greenhouses.defining.overlay;

import android.content.Intent;

import com.google.android.m4b.maps.model.GroundOverlay;
import com.google.android.m4b.maps.model.Marker;
import com.welretix.tms.droid.tasker.Layouts;
import com.welretix.tms.droid.tasker.StringIds;

/**
 * Wizard step for setting a line corridor and an optional T corridor. Submit is enabled only while
 * hasValidCorridor holds.
 */
public class CorridorDefiningStep extends BaseDefineStep {
    protected CorridorForm form;
    protected InstructionDialog lineDialog;
    protected InstructionDialog tCorridorDialog;

    public CorridorDefiningStep() {}

    @Override
    public void release() {}

    @Override
    public void onEnter() {
        // Entering the step rebuilds everything from the editor state, including the dialogs and
        // the form.
        start();
    }

    @Override
    public void onExit() {
        controller.getComponents().panel.setForm(null);
        controller.getComponents().editor.clearCorridorSelection();
        controller.getComponents().editor.hideCorridorMarkers();
    }

    @Override
    public void start() {
        androidx.appcompat.app.e_2 context = controller.getScreen().getHostActivity();
        controller.getComponents().editor.prepareCorridors();
        controller.getComponents().editor.showCorridorGrid();
        controller.getComponents().editor.showCorridorMarkers();

        // Existing corridors are applied again, so markers and grid match the saved state. A count
        // of 0 or an index below 0 means none is set.
        if (getCorridorCount() > 0)
            controller.getComponents().editor.setLineCorridor(getCorridorCount());
        int corridorIndex = controller.getComponents().editor.getTCorridor();
        if (corridorIndex >= 0)
            controller.getComponents().editor.setTCorridor(corridorIndex);

        lineDialog = new InstructionDialog(context, Layouts.gh_dialog_define_line_corridor, null,
                StringIds.gh_dialog_define_line_corridor1,
                StringIds.gh_dialog_define_line_corridor2);

        tCorridorDialog = new InstructionDialog(context, Layouts.gh_dialog_define_t_corridor, null,
                StringIds.gh_dialog_define_t_corridor1,
                StringIds.gh_dialog_define_t_corridor2,
                StringIds.gh_dialog_define_t_corridor3,
                StringIds.gh_dialog_define_t_corridor4);


        controller.getComponents().panel.showStep(controller.getStepIndex()+1, controller.getStepCount(),
                context.getResources().getString(StringIds.corridor_title),
                context.getResources().getString(StringIds.corridor_description),
                lineDialog);
        // The form reads corridor state in its constructor, so it must be built after the editor
        // has been prepared above.
        form = new CorridorForm(context, this);
        controller.getComponents().panel.setForm(form.getView());
        updateSubmit();
    }

    @Override
    public void onCameraMove() {}

    @Override
    public boolean onGroundOverlayClick(GroundOverlay overlay) {
        return false;
    }

    @Override
    public boolean onMarkerClick2(Marker marker) {
        return false;
    }

    @Override
    public boolean onActivityResult(int resultCode, int codeOfRequest, Intent requestData) {
        return false;
    }

    public int getBayCount() {
        return controller.getComponents().editor.bayGrid.getSize();
    }

    public int getLineLimit() {
        return controller.getComponents().editor.lineModel.getLine().bays.size();
    }

    public int[] getSlotRanges() {
        return controller.getComponents().editor.lineModel.getLine().getPostRange();
    }

    public int getCorridorCount() {
        return controller.getComponents().editor.getLineCorridor();
    }

    public BayDashOverlay.DashStyle getCorridorValues() {
        return controller.getComponents().editor.getTCorridorStyle();
    }

    /**
     * An index above 0 is shifted up by one. An index of 0 or -1 is returned as is, so 0 maps to 0
     * and 4 maps to 5.
     */
    public int getNextCorridorIndex() {
        int tCorridor = controller.getComponents().editor.getTCorridor();
        return tCorridor > 0 ? (tCorridor + 1) : tCorridor;
    }

    // for t corridor defining stage
    boolean isComplete(BayDashOverlay.DashStyle fillings) {
        // The split is complete only when before plus after equals the bay count exactly. For
        // example, offset 4 and gap 6 with 10 bays is complete.
        return fillings != null && (fillings.offset + fillings.gap) == getBayCount();
    }

    private boolean hasValidCorridor() {
        // a line corridor is required; a set T corridor must also be fully split
        if (getCorridorCount() > 0) {
            if (controller.getComponents().editor.getTCorridor() < 0)
                return true;
            else
                return isComplete(getCorridorValues());
        }
        return false;
    }

    public void updateSubmit() {
        controller.getComponents().panel.setSubmitEnabled(hasValidCorridor());
    }

    public void applyLineCorridor(int count) {
        controller.getComponents().editor.setLineCorridor(count);
        updateSubmit();
    }

    public void showDialog(boolean switchedOn) {
        controller.getComponents().panel.setHelpDialog(switchedOn ? lineDialog : tCorridorDialog);
    }

    /**
     * The argument is a 1-based bay number from the form. The editor receives it 0-based.
     */
    public void applyTCorridor(int after) {
        controller.getComponents().editor.setTCorridor(after - 1);
        updateSubmit();
    }
}
