/*
 * A map layer that drives the execution of one planned activity. onAttach inflates a progress
 * panel, adds the complete (204) and edit (203) action buttons, and adds a notes button (202) only
 * when the host's share intent carries notes; it also reads the activity id and done color from
 * that intent. Each onResume reloads the PlannedActivity, refreshes progress and registers the
 * layer as path source with any ScoutingPathLayer. Callers must run onAttach before onResume,
 * because planEntry stays null until onResume and accepts, matches and the button actions all read
 * it.
 */
package com.welretix.tms.droid.tasker.plnex.ui;

import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.messages.DataElement;
import app.format.CodeParser;
import app.format.Logger;
import app.res.ServiceManager;
import app.ui.ServerNoteDialog;
import app.ui.PointerDialog;
import app.action.StoreCommand;
import app.flow.StepDescriptor;

import com.welretix.droid.views.ClickableTagButton;
import com.welretix.droid.views.TextViewTypeFaced;
import com.welretix.droid.views.VerticalProgressBar;
import com.welretix.droid.views.callback.ViewActionListener;
import com.welretix.tms.droid.tasker.ColorRes;
import com.welretix.tms.droid.tasker.DrawableResources;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.Layouts;
import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.flow.FlowController;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.dialog.ConfirmDialog;
import com.welretix.tms.droid.tasker.gis.db.GeoFence;
import com.welretix.tms.droid.tasker.gis.layers.AbstractMapLayer;
import com.welretix.tms.droid.tasker.gis.layers.MapHost;
import com.welretix.tms.droid.tasker.gis.layers.ScoutingPathLayer;
import com.welretix.tms.droid.tasker.gis.layers.tile.source.TileProvider;
import com.welretix.tms.droid.tasker.plnex.PlnexErrors;
import com.welretix.tms.droid.tasker.plnex.scouting.PlannedActivity;
import com.welretix.tms.droid.tasker.plnex.store.PlanActivityRepository;
import com.welretix.tms.droid.tasker.records.Record;

public class PlanExecuteLayer extends AbstractMapLayer implements ViewActionListener, TileProvider {

    private VerticalProgressBar progressBar;
    private TextViewTypeFaced progressCount;
    private ClickableTagButton notesButton;
    /**
     * Taken from the share intent in onAttach, or -1 when the extra is absent.
     */
    private long activityId;
    private LinearLayout uiLayout;

    public PlanExecuteLayer() {
        super();
        // Stays 10 unless setZIndex replaces it; getZIndex reports this field.
        zIndex = 10;
    }

    private float zIndex;
    private PlannedActivity planEntry;
    private String notes;
    /**
     * getCount returns this color, which is the intent extra or, failing that, the
     * tasks_progress_done resource color.
     */
    private int doneColor;
    /**
     * Built on first getBitmap call and cached; release recycles it and clears it.
     */
    private Bitmap checkMark;

    /**
     * Tags the start form with the activity id, ptm 2, a group_id reparsed through CodeParser and
     * setPlanStatusOnly. It wraps the start and end forms in a non-interactive "dDone" store step
     * and runs it on the current flow, which must be a FlowController.
     */
    private void completePlan() {
        DataElement startForm = this.planEntry.getStartForm();
        DataElement endForm = this.planEntry.getEndForm();
        startForm.setLongAttribute("activity_id", planEntry.activityId);
        startForm.setLongAttribute("ptm", 2L);
        String gid = startForm.getResourceByName("group_id");
        startForm.setStringAttribute("group_id", new CodeParser(gid, 0L).toString());
        startForm.setBooleanAttribute("setPlanStatusOnly", true);
        StoreCommand storeAction = new StoreCommand("dDone");
        storeAction.setRegistry(((FlowController) TaskerApp.getInstance().getCurrentFlow()).getSession().getRegistry());
        storeAction.setInteractive(false);
        StepDescriptor dStep = new StepDescriptor(storeAction);
        dStep.setScreens(startForm, endForm);
        ((FlowController) TaskerApp.getInstance().getCurrentFlow()).execute(false, dStep);
        // The host screen is closed right after the step is handed to the flow.
        host.getHostActivity().finish();
    }

    private void loadPlan(long id) {
        // loadEntry forwards this true into createEntry's createStops slot, so the entry gets its
        // stops while setTask and createForm stay false.
        planEntry = ServiceManager.getInstance().getModule(PlanActivityRepository.class).loadEntry(id, true);
    }

    private void readNotesExtra() {
        notes = host.getShareIntent().getStringExtra("plnex_ui_layer_notes");
    }

    private void showNotesDialog() {
        // Opening the notes clears the unread badge set in onAttach.
        notesButton.setDrawBadge(false);
        PointerDialog dlg = new ServerNoteDialog(notesButton, notes);
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
    }

    private void refreshProgress() {
        updateProgress(planEntry.completedStopCount());
    }

    /**
     * The bar is scaled to 0..100, e.g. 3 of 8 stops gives 0.375 * 100 = 37 after truncation. With
     * zero stops and zero done, 0/0f is NaN and the int cast yields 0.
     */
    private void updateProgress(int progressValue) {
        int scoutingProgressMax = planEntry.getStopCount();
        progressCount.setText(progressValue + "/" + scoutingProgressMax);
        progressBar.setProgress((int) ((progressValue / (float) scoutingProgressMax) * 100));
    }

    private void confirmComplete() {
        // Only confirmation triggers completePlan, and cancelling leaves the plan untouched.
        new ConfirmDialog(host.getHostActivity(), new ConfirmDialog.Listener() {
            @Override
            public void onCanceled() {

            }

            @Override
            public void onConfirmed() {
                completePlan();

            }
        }).show();
    }

    @Override
    public Bitmap getBitmap() {
        // Rasterizes the check-mark drawable at its intrinsic size into an ARGB_4444 bitmap once
        // and reuses it on later calls.
        if (checkMark == null) {
            Drawable entry = TaskerApp.getInstance().getResources().getDrawable(DrawableResources.task_complete_check_mark);
            checkMark = Bitmap.createBitmap(entry.getIntrinsicWidth(), entry.getIntrinsicHeight(), Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(checkMark);
            entry.setBounds(0, 0, entry.getIntrinsicWidth(), entry.getIntrinsicHeight());
            entry.draw(canvas);
        }
        return checkMark;
    }

    @Override
    public void onActionSelected(ClickableTagButton button, int actionId) {
        // These ids match the buttons registered in onAttach: 203 edit, 202 notes, 204 complete.
        switch (actionId) {
            case 203:
                PlannedActivity entry;
                PlannedActivity.PathStop stop;
                boolean placebo = false;
                // A placebo activity is saved together with its first stop and the placebo flag
                // set, while any other activity is saved with no stop.
                if (planEntry.isPlacebo()) {
                    entry = planEntry;
                    stop = entry.firstStop();
                    placebo = true;
                } else {
                    entry = planEntry;
                    stop = null;

                }
                PlannedActivity.saveActivity(entry, stop,placebo);
                break;
            case 202:
                showNotesDialog();
                break;
            case 204:
                confirmComplete();
                break;
        }
    }

    @Override
    public String getLayerKey() {
        return "plnex_ui_layer_zindex";
    }

    @Override
    public boolean accepts(GeoFence fence) {
        // The fence's hash id is derived from the activity id, so only fences of this activity
        // whose stop is already completed are accepted.
        PlannedActivity.PathStop stop = planEntry.findStop(fence.getHashId(planEntry.activityId));
        return stop != null && stop.isCompleted();
    }

    @Override
    public void release() {
        super.release();
        // The catch also absorbs the NullPointerException thrown when getBitmap was never called.
        try {
            checkMark.recycle();
            checkMark = null;
        } catch (Throwable ignored) {

        }
    }

    @Override
    public float getZIndex() {
        return zIndex;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Reloading on every resume picks up stop changes made while the screen was in the
            // background.
            loadPlan(activityId);
            // A sequence of -1 means no crop icon. Any other value is applied as a background
            // resource id.
            if (planEntry.sequence != -1) {
                uiLayout.findViewById(ResourceIds.crop_icon_id).setBackgroundResource(planEntry.sequence);
            }
        } catch (CursorIndexOutOfBoundsException e) {
            Logger.debug(PlnexErrors.uiLayerInstantiateError, e);
            Toast.makeText(host.getHostActivity(), StringIds.err_unknownErrorShort, Toast.LENGTH_SHORT).show();
            host.getHostActivity().finish();
            return;
        }
        refreshProgress();
        // Only registers when a ScoutingPathLayer is present on the host.
        if ((ScoutingPathLayer) host.getLayer(ScoutingPathLayer.class.getName()) != null) {
            ((ScoutingPathLayer) host.getLayer(ScoutingPathLayer.class.getName())).setPathSource(this);
        }
        // When every stop is done, the complete and edit buttons are highlighted to point the user
        // at them.
        if (planEntry.isAllStopsDone()) {
            host.highlightAction(204);
            host.highlightAction(203);
        }
    }

    @Override
    public boolean matches(Object item) {
        // For a fence of an unfinished stop, the activity is saved with that stop and the fence is
        // claimed. Completed, unknown or non-fence items return false.
        if (!(item instanceof GeoFence)) {
            return false;
        }
        GeoFence fence = (GeoFence) item;
        PlannedActivity.PathStop stop = planEntry.findStop(fence.getHashId(planEntry.activityId));
        if (stop != null && !stop.isCompleted()) {
            PlannedActivity.saveActivity(planEntry, stop, false);
            return true;
        }
        return false;
    }

    @Override
    public int getCount() {
        return doneColor;
    }

    @Override
    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    @Override
    public void onAttach(MapHost host, FrameLayout container) {
        super.onAttach(host, container);
        host.getShareIntent().getStringExtra("plnex_ui_layer_task_code");
        host.getShareIntent().getStringExtra("plnex_ui_layer_task_type");
        // The layout is inflated without a parent and then added to the container given to this
        // layer.
        uiLayout = (LinearLayout) LayoutInflater.from(host.getHostActivity()).inflate(Layouts.map_plan_and_execute_ui_layer, null);
        container.addView(uiLayout);
        progressBar = (VerticalProgressBar) uiLayout.findViewById(ResourceIds.progress);
        progressCount = (TextViewTypeFaced) uiLayout.findViewById(ResourceIds.progress_count);
        host.addActionButton(204, DrawableResources.map_ui_complete_task,
                DrawableResources.map_complete_task_pressed, this);
        host.addActionButton(203, DrawableResources.map_plnex_ui_edit_button,
                DrawableResources.map_plnex_ui_edit_button_clicked, this);
        readNotesExtra();
        // notesButton exists only in this branch, and showNotesDialog is reached only through
        // action 202 on that button.
        if (notes != null) {
            notesButton = host.addBadgeButton(202, DrawableResources.map_plnex_notes_from_server,
                    DrawableResources.map_plnex_notes_from_server_clicked, this);
            notesButton.setBadgeColor(host.getHostResources().getColor(ColorRes.action_bar_button_badge_color));
            notesButton.setBadgeText("1");
            notesButton.setDrawBadge(true);
        }
        // Plot and crop labels are filled from the host's selected place when one exists, and
        // otherwise keep the layout defaults.
        Record entry = host.getSelectedPlace();
        if (entry != null) {
            ((TextView) uiLayout.findViewById(ResourceIds.plot_id)).setText(entry.label);
            ((TextView) uiLayout.findViewById(ResourceIds.crop_id)).setText(entry.address);
        }
        activityId = host.getShareIntent().getLongExtra("plnex_ui_layer_activity_id", -1L);
        doneColor = host.getShareIntent().getIntExtra("plnex_ui_circle_done_color",
                host.getHostResources().getColor(ColorRes.tasks_progress_done));
    }

    @Override
    public Object loadTile(GeoFence fence) {
        // The fence itself serves as the tile object.
        return fence;
    }

}
