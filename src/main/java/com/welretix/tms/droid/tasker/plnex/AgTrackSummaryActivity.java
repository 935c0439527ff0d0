/*
 * Shows the results of a tracked run handed over by AgTrackActivity.finishWithSummary: the machine
 * name, clock times, durations and average speed, all taken from intent extras. onCreate loads the
 * planned activity, finds the resource list whose id equals the record's taskId, and within it the
 * item with the given resourceId. The screen closes if the ids, the list or the item are missing.
 * The Done button only finishes, and since the tracking screen already finished itself, it does
 * not return there.
 */
package com.welretix.tms.droid.tasker.plnex;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.plan.ResourceItem;
import app.plan.ResourceList;
import app.plan.ResourceListGroup;

import app.convert.Element;
import app.convert.ElementRegistry;

import com.welretix.droid.views.ScrollViewWithButtons;
import com.welretix.droid.views.TextViewTypeFaced;
import com.welretix.tms.droid.tasker.DrawerBaseActivity;
import com.welretix.tms.droid.tasker.Layouts;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.plnex.scouting.PlannedActivity;
import com.welretix.tms.droid.tasker.plnex.store.PlanActivityRepository;

import java.util.Calendar;

public class AgTrackSummaryActivity extends DrawerBaseActivity {
    private long activityId;
    private long resourceId;

    private void closeScreen() {
        finish();
    }

    /**
     * Splits milliseconds into hours, minutes and seconds, each truncated: 3,725,000 ms is 3725 s,
     * 62.08 min and 1.03 h, giving 01:02:05. %02d pads to two digits but does not cap, so 100
     * hours prints as 100. A negative input such as the -1 defaults truncates toward zero and
     * prints 00:00:00.
     */
    private String formatDuration(long millis) {
        double seconds = millis/1000.0;
        double minutes = seconds / 60;
        double hours = minutes / 60;
        int hh = (int) hours;
        int mm = (int) (minutes - hh * 60);
        int ss = (int) (seconds - mm * 60 - hh * 3600);
        return String.format("%02d", hh) +
                ":" + String.format("%02d", mm) +
                ":" + String.format("%02d", ss);
    }

    /**
     * Gives the time of day in the device's default time zone. The date is dropped, so a run
     * across midnight shows an end time earlier than its start.
     */
    private String formatClock(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);

        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);
        int seconds = calendar.get(Calendar.SECOND);

        return String.format("%02d", hours) +
                ":" + String.format("%02d", minutes) +
                ":" + String.format("%02d", seconds);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activityId = getIntent().getLongExtra("activity_id", -1);
        resourceId = getIntent().getLongExtra("resourceId", -1);

        // Missing extras default to -1, and only the two ids are checked below, so missing times
        // are still formatted and shown.
        long startTime = getIntent().getLongExtra("startTimeKey", -1L);
        long endTime = getIntent().getLongExtra("endTimeKey", -1L);
        long totalStoppedTime = getIntent().getLongExtra("totalStoppedTimeKey", -1L);
        long totalProgressedTime = getIntent().getLongExtra("totalProgressedTimeKey", -1L);
        float avgSpeed = getIntent().getFloatExtra("avgSpeedKey", -1);

        if(activityId == -1 || resourceId == -1) {
            finish();
            return;
        }

        TaskerApp taskerApp = TaskerApp.getInstance();

        PlanActivityRepository activityRepository = (PlanActivityRepository) taskerApp.getRequestListener();
        PlannedActivity activityRecord = activityRepository.loadEntry(activityId, true);

        long taskId = activityRecord.taskId;
        Element executionForm = activityRecord.executionForm;
        ResourceList resources = null;
        ResourceItem resource = null;

        // One new registry is set on both the execution form and the execution group before their
        // lists are searched.
        ElementRegistry header = new ElementRegistry();
        executionForm.setRegistry(header);

        ResourceListGroup execution = activityRecord.execution;
        execution.setRegistry(header);

        // The first list whose id matches the record's taskId is used.
        for(ResourceList resourceList : execution.getLists()) {
            if(resourceList.getResListId() == taskId) {
                resources = resourceList;
                break;
            }
        }
        if(resources == null) {
            finish();
            return;
        }

        // The first item whose id matches the resourceId extra gives the machine title.
        for(ResourceItem item : resources.getItems()) {
            if(item.getItemId() == resourceId) {
                resource = item;
                break;
            }
        }
        if(resource == null) {
            finish();
            return;
        }

        setContentView(Layouts.ag_track_summary_layout);

        FrameLayout rootView = (FrameLayout) findViewById(ResourceIds.root_view);
        // Makes the root fill its parent in both directions.
        rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        refreshActionBar();
        setTitle(StringIds.summary);

        ScrollViewWithButtons scrollView = (ScrollViewWithButtons) rootView.findViewById(ResourceIds.mainScrollView);
        scrollView.attachTo(rootView);

        scrollView.addButtonWithResource(StringIds.utils_button_done_text, -1, true, getLayoutInflater(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeScreen();
            }
        });

        final TextViewTypeFaced machineView = (TextViewTypeFaced) rootView.findViewById(ResourceIds.machine);
        final TextViewTypeFaced startTimeView = (TextViewTypeFaced) rootView.findViewById(ResourceIds.start_time);
        final TextViewTypeFaced endTimeView = (TextViewTypeFaced) rootView.findViewById(ResourceIds.end_time);
        final TextViewTypeFaced durationView = (TextViewTypeFaced) rootView.findViewById(ResourceIds.duration);
        final TextViewTypeFaced stoppedDurationView = (TextViewTypeFaced) rootView.findViewById(ResourceIds.stopped_duration);
        TextViewTypeFaced progressedDurationView = (TextViewTypeFaced) rootView.findViewById(ResourceIds.progressed_duration);
        TextViewTypeFaced avgSpeedView = (TextViewTypeFaced) rootView.findViewById(ResourceIds.avg_speed);

        machineView.setText(resource.getTitle());
        startTimeView.setText(formatClock(startTime));
        endTimeView.setText(formatClock(endTime));
        // The duration is end minus start, so with both times missing it is 0 and shows 00:00:00.
        durationView.setText(formatDuration(endTime - startTime));
        stoppedDurationView.setText(formatDuration(totalStoppedTime));
        progressedDurationView.setText(formatDuration(totalProgressedTime));
        // The float prints in Java's default form, so 19.82 shows as "19.82 km/h" and a missing
        // extra as "-1.0 km/h".
        avgSpeedView.setText(avgSpeed + " km/h");
    }
}
