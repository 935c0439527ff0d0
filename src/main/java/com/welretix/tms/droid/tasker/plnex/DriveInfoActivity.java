/*
 * Collects the machine, starting hour-meter reading and implement width for one planned activity,
 * then hands them to the tracking screen. onCreate reads "activity_id" from the intent and loads
 * that activity through PlanActivityRepository. It finds the resource list whose id equals the
 * activity's taskId and turns that list's items into the machine choices; the screen closes early
 * if any of these lookups fails. The chooser button opens a filterable list over those choices.
 * submit reads the chosen machine from the text field's tag, and only when all three inputs are
 * filled does it start AgTrackActivity and finish.
 */
package com.welretix.tms.droid.tasker.plnex;

import app.res.ServiceManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.plan.ResourceItem;
import app.plan.ResourceList;
import app.plan.ResourceListGroup;
import app.convert.ElementRegistry;
import app.ui.FilterableListView;
import app.ui.OverlayView;

import com.welretix.droid.views.EditTextTypeFaced;
import com.welretix.droid.views.TextInputLayoutTypeFaced;
import com.welretix.droid.views.TextViewTypeFaced;
import com.welretix.tms.droid.tasker.DrawerBaseActivity;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.Layouts;
import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.dialog.ConfirmDialog;
import com.welretix.tms.droid.tasker.gis.GpsStatusIndicator;
import com.welretix.tms.droid.tasker.gis.db.PropertyField;
import com.welretix.tms.droid.tasker.plnex.scouting.ActivityType;
import com.welretix.tms.droid.tasker.plnex.scouting.PlannedActivity;
import com.welretix.tms.droid.tasker.plnex.store.PlanActivityRepository;

public class DriveInfoActivity extends DrawerBaseActivity implements View.OnClickListener {
    
    /**
     * Loaded in onCreate; its taskId selects which resource list supplies the machines.
     */
    private PlannedActivity activity;
    private long machineId;
    private long activityId;
    private LinearLayout mainView;
    /**
     * One entry per item of the matched resource list, in the same order; the filterable list
     * offers these as choices.
     */
    private ActivityType[] machineParts;
    /**
     * Overlays such as the machine chooser are added to this FrameLayout, and onBackPressed
     * inspects its top child.
     */
    private FrameLayout rootView;
    private final ElementRegistry registry = new ElementRegistry();
    private GpsStatusIndicator gpsStatusIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate, so it is already in place when the base class's
        // onCreate runs; onDestroy removes it.
        this.addLifecycleListener((gpsStatusIndicator = new GpsStatusIndicator()));
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing extra yields the default -1, which the next check treats as absent.
        activityId = intent.getLongExtra("activity_id", -1);
        if (activityId == -1) { // The activity ID must be provided in the intent
            this.finish();
            return;
        }
        activity = ServiceManager.getInstance().getModule(PlanActivityRepository.class).loadEntry(activityId, true);
        machineId = activity.taskId;
        if (machineId == -1) { // The task/machine ID must be provided in the activity
            this.finish();
            return;
        }
        // Attach the shared registry to both forms
        activity.executionForm.setRegistry(registry);
        ResourceListGroup task = activity.execution;
        task.setRegistry(registry);
        ResourceList[] lists = task.getLists();
        ResourceList foundList = null;
        // The first list whose id matches wins; later lists with the same id are ignored.
        for (ResourceList list : lists) {
            if (list.getResListId() == machineId) {
                foundList = list;
                break;
            }
        }
        // With no matching list there are no machines to offer, so the activity closes.
        if (foundList == null) {
            this.finish();
            return;
        }
        ResourceItem[] items = foundList.getItems();
        // For example, a list of three items gives three ActivityType entries, each with that
        // item's id, title and resource code.
        machineParts = new ActivityType[items.length];
        for (int i = 0; i < items.length; i++) {
            machineParts[i] = new ActivityType(
                    items[i].getItemId(),
                    items[i].getTitle(),
                    items[i].getResCode());
        }
        setContentView(Layouts.drive_info_layout);
        rootView = findViewById(ResourceIds.root_view);
        // -1 for both width and height is MATCH_PARENT, so the root fills its parent.
        rootView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        mainView = rootView.findViewById(ResourceIds.main_view);
        FrameLayout rootLayout = mainView.findViewById(ResourceIds.resources);
        TextInputLayoutTypeFaced textInputLayout = rootLayout.findViewById(ResourceIds.main_layout);
        textInputLayout.setHint(getResources().getString(StringIds.machine));

        View button = rootLayout.findViewById(ResourceIds.button);
        button.setOnClickListener(this);

        View titleLayout = findViewById(ResourceIds.main_title);
        TextViewTypeFaced title = titleLayout.findViewById(ResourceIds.title);
        title.setText(StringIds.machine_details);

        TextInputLayoutTypeFaced hourMeter = findViewById(ResourceIds.hour_meter);
        hourMeter.setHint(getResources().getString(StringIds.hour_meter));
        // The hour meter takes whole numbers (type 2), as submit reads it; the implement width
        // takes decimals (type 3).
        PropertyField.setupInput((EditTextTypeFaced) hourMeter.findViewById(ResourceIds.text_field), 2, null);

        TextInputLayoutTypeFaced implementWidth = mainView.findViewById(ResourceIds.implement_width);
        // The unit "m" is substituted into the implement_width string's format placeholder.
        implementWidth.setHint(String.format(getResources().getString(StringIds.implement_width), "m"));
        PropertyField.setupInput((EditTextTypeFaced) implementWidth.findViewById(ResourceIds.text_field), 3, null);

        View start = findViewById(ResourceIds.bt_complete);
        start.setOnClickListener(this);
        initTitle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removal happens after the base class has finished its own teardown.
        removeLifecycleListener(gpsStatusIndicator);
    }

    @Override
    public void onBackPressed() {
        // An open overlay is closed first; otherwise leaving is confirmed
        View view = rootView.getChildAt(rootView.getChildCount() - 1);
        if (view instanceof OverlayView) {
            ((OverlayView) view).dismiss();
        } else {
            ConfirmDialog.showWithTitleAndBodyRes(this, StringIds.utils_dialog_exit_title,
                    StringIds.utils_dialog_exit_text, new ConfirmDialog.Listener() {
                        @Override
                        public void onConfirmed() {
                            // Calls the superclass version directly; calling this override again
                            // would only show the dialog a second time.
                            DriveInfoActivity.super.onBackPressed();
                        }

                        // Cancelling leaves the screen open and unchanged.
                        @Override
                        public void onCanceled() {

                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        // Two views use this listener: the complete button submits, and the chooser button opens
        // the machine list.
        if (v.getId() == ResourceIds.bt_complete) {
            submit();
        } else if (v.getId() == ResourceIds.button) {
            openMachineDialog();
        }
    }

    /**
     * Checks the fields in a fixed order: machine, hour meter, implement width. The first empty
     * one shows a toast, takes focus and stops the submit. Because the text is trimmed, input made
     * only of spaces counts as empty.
     */
    private void submit() {
        FrameLayout rootLayout = (FrameLayout) mainView.findViewById(ResourceIds.resources);
        EditTextTypeFaced editText = rootLayout
                .findViewById(ResourceIds.main_layout).findViewById(ResourceIds.text_field);
        ActivityType machine = (ActivityType) editText.getTag();
        if (machine == null) {
            Toast.makeText(this, StringIds.please_fill_all_fields, Toast.LENGTH_SHORT).show();
            editText.requestFocusFromTouch();
            return;
        }
        EditTextTypeFaced hourMeterEditText = findViewById(ResourceIds.hour_meter)
                .findViewById(ResourceIds.text_field);
        String hourMeter = hourMeterEditText.getText().toString().trim();
        if (hourMeter.length() == 0) {
            Toast.makeText(this, StringIds.please_fill_all_fields, Toast.LENGTH_SHORT).show();
            hourMeterEditText.requestFocusFromTouch();
            return;
        }
        EditTextTypeFaced implementWidthEditText = mainView.findViewById(ResourceIds.implement_width)
                .findViewById(ResourceIds.text_field);
        String implementWidth = implementWidthEditText.getText().toString().trim();
        if (implementWidth.length() == 0) {
            Toast.makeText(this, StringIds.please_fill_all_fields, Toast.LENGTH_SHORT).show();
            implementWidthEditText.requestFocusFromTouch();
            return;
        }
        Intent intent = new Intent(this, AgTrackActivity.class);
        intent.putExtra("activity_id", activityId);
        intent.putExtra("resourceId", machine.getId());
        // Throws NumberFormatException if the hour meter holds a value beyond int range.
        intent.putExtra("startHourMeter", Integer.parseInt(hourMeter));
        // The width is passed as the trimmed text and is not parsed here.
        intent.putExtra("implement", implementWidth);
        this.startActivity(intent);
        // Finishing removes this screen from the back stack, so pressing back in the tracking
        // screen does not return here.
        finish();
    }

    private void initTitle() {
        setTitle(StringIds.drive_info);
        addDefaultBackButton();
    }

    /**
     * Builds a new chooser on each tap. It shows machineParts over rootView, uses the machine
     * string as its title, and is bound to the machine input layout and its text field.
     */
    private void openMachineDialog() {
        EditTextTypeFaced editText = (EditTextTypeFaced) mainView
                .findViewById(ResourceIds.text_field);
        TextInputLayoutTypeFaced textInputLayout = mainView
                .findViewById(ResourceIds.resources)
                .findViewById(ResourceIds.main_layout);
        FilterableListView filterableListView = new FilterableListView(this,
                rootView, machineParts, textInputLayout, editText,
                this.getLayoutInflater(), StringIds.machine, null);
        filterableListView.enableTagOnSelect();
        filterableListView.show();
    }

}
