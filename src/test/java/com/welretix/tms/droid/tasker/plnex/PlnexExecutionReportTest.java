package com.welretix.tms.droid.tasker.plnex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import app.convert.Element;
import app.convert.ElementParser;
import app.convert.ElementRegistry;
import app.tags.TagLibrary;

import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.dashboard.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * The execution report: a synced execution task opened from the task list shows its report screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PlnexExecutionReportTest
{
    @Test
    public void executionTaskOpensItsReport() throws Exception
    {
        Robolectric.buildActivity(MainActivity.class).setup();
        // the flow the app prepares after a sync
        TaskerApp.getInstance().startPrepFlow(true);
        for (int i = 0; i < 100 && TaskerApp.getInstance().getCurrentFlow() == null; i++) {
            Thread.sleep(50);
        }
        Element plan = new ElementParser(new TagLibrary(new ElementRegistry())).parseString(
                "plnex(plnex_et(val:2001, activity_type:executionTask, lbl:'Spray block A', time:1765500000000,"
                        + " tz_offset:0, status:INSERT_OR_UPDATE, form_path:'.def.fVisit', agtrack_activity:false,"
                        + " is_editable:true, data(ptm:0), data(), plnex_rm(), plnex_measurement_props_list()))");
        TaskerApp.getInstance().getRequestListener().onResult(plan.getChildren());
        ShadowLooper.idleMainLooper();

        PlnexActivity tasks = Robolectric.buildActivity(PlnexActivity.class).setup().get();
        RecyclerView list = tasks.findViewById(ResourceIds.list_view_recycler);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        Intent opened = Shadows.shadowOf(tasks).getNextStartedActivity();
        assertEquals(ExecutionActivity.class.getName(), opened.getComponent().getClassName());

        ExecutionActivity report = Robolectric.buildActivity(ExecutionActivity.class, opened).setup().get();
        assertFalse(report.isFinishing());
        assertEquals("Spray block A", report.getTitle().toString());
    }
}
