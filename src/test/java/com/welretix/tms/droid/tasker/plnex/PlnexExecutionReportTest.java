package com.welretix.tms.droid.tasker.plnex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.StandInServerApp;
import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.management.AddLocationTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

/**
 * The execution report: the stand-in server's execution task, opened from the dashboard's task list, completed with
 * notes and a completion date: the task list shows it executed and its record reaches the server, once, with the next
 * sync.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInServerApp.class)
public class PlnexExecutionReportTest
{
    @Test
    public void completedTaskIsStoredAndReachesTheServer() throws Exception
    {
        PlnexActivity tasks = PlnexTaskListTest.taskList();
        Intent opened = PlnexTaskListTest.openTask(tasks, "Spray plot P-13");
        assertEquals(ExecutionActivity.class.getName(), opened.getComponent().getClassName());
        ExecutionActivity report = Robolectric.buildActivity(ExecutionActivity.class, opened).setup().get();
        assertEquals("Spray plot P-13", report.getTitle().toString());
        // the plot's name, from the synced locations
        assertEquals("Polder plot", ((TextView) report.findViewById(ResourceIds.plot)).getText().toString());

        ((EditText) report.findViewById(ResourceIds.additional_notes).findViewById(ResourceIds.text_field))
                .setText("Rows 1-20 sprayed");
        // yesterday, picked in the completion date's picker
        ViewGroup root = report.findViewById(ResourceIds.root_view);
        // The date button opens the picker inside the root view, where the DatePicker is found.
        report.findViewById(ResourceIds.completion_date).findViewById(ResourceIds.date_button).performClick();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        // Calendar.MONTH is zero-based, as updateDate expects.
        AddLocationTest.first(root, DatePicker.class).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        ShadowLooper.idleMainLooper();

        Thread.sleep(600);
        PlnexDriveTrackingTest.click(report, report.getString(StringIds.complete));
        assertTrue(report.isFinishing());
        // the task list shows it executed
        String executed = report.getString(StringIds.executed).toUpperCase();
        String label = PlnexTaskListTest.dateLabel("Spray plot P-13");
        assertTrue(label, label != null && label.startsWith(executed));

        TaskerApp app = (TaskerApp) RuntimeEnvironment.getApplication();
        PlnexTaskListTest.nextSync(app);
        // and still after the sync: the server's plans, taken after it got the record, have the task completed
        label = PlnexTaskListTest.dateLabel("Spray plot P-13");
        assertTrue(label, label != null && label.startsWith(executed));
        String sent = PlnexTaskListTest.serverRecords();
        // once, done (ptm 2), with the task's plot and crop, the notes and the date
        assertEquals(sent, 1, sent.split("Rows 1-20 sprayed").length - 1);
        // The record is taken from the last "data(" before the notes, which is the one holding
        // them.
        String record = sent.substring(sent.lastIndexOf("data(", sent.indexOf("Rows 1-20 sprayed")));
        // %tF writes the picked day as year-month-day.
        for (String value : new String[] {"activity_id:1002", "ptm:2", "plot:3002", "crop:8", "temp_timestamp:" + String.format("%tF", day)})
            assertTrue(value + " in " + record, record.contains(value));
    }
}
