package com.welretix.tms.droid.tasker.plnex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;



import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.StandInServerApp;
import com.welretix.tms.droid.tasker.StartSyncTest;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.flow.FlowActivity;
import com.welretix.tms.droid.tasker.flow.PendingBatchItem;
import com.welretix.tms.droid.tasker.flow.store.FlowDataManager;
import com.welretix.tms.droid.tasker.gis.MapActivity2;
import com.welretix.tms.droid.tasker.plnex.ui.PlanExecuteLayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * A task on the map: the synced scouting task of the stand-in's plans file, tapped in the task list, opens the map
 * with the plan-execute layer, which shows the task's stop progress and opens the task's form from its Edit action.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInServerApp.class)
public class PlnexTaskMapTest
{
    @Test
    public void taskOpensItsMapWithThePlanLayer() throws Exception
    {
        // the stand-in server's scouting task and its plot, as the first sync brings them
        TaskerApp app = StartSyncTest.loginAndSync();

        PlnexActivity tasks = Robolectric.buildActivity(PlnexActivity.class).setup().get();
        RecyclerView list = tasks.findViewById(ResourceIds.list_view_recycler);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        Thread.sleep(600);
        list.getChildAt(0).performClick();
        Intent opened = Shadows.shadowOf(tasks).getNextStartedActivity();
        assertEquals(MapActivity2.class.getName(), opened.getComponent().getClassName());

        MapActivity2 map = Robolectric.buildActivity(MapActivity2.class, opened).setup().get();
        ShadowLooper.idleMainLooper();
        assertNotNull(map.getLayer(PlanExecuteLayer.class.getName()));
        // the placebo path the sync made for the task has one stop
        assertEquals("0/1", ((TextView) map.findViewById(ResourceIds.progress_count)).getText().toString());

        // Edit (action 203) opens the task's form on its first stop
        Thread.sleep(600);
        ((ViewGroup) map.getWindow().getDecorView().findViewWithTag(203)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(FlowActivity.class.getName(), Shadows.shadowOf(map).getNextStartedActivity().getComponent().getClassName());

        // Complete (action 204), confirmed, stores the task's status as "dDone" for the sync and closes the map
        Thread.sleep(600);
        ((ViewGroup) map.getWindow().getDecorView().findViewWithTag(204)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.bt_complete).performClick();
        ShadowLooper.idleMainLooper();
        List<PendingBatchItem> stored = ((FlowDataManager) app.getScreenController()).getRecords();
        assertEquals(1, stored.size());
        assertEquals("1001", stored.get(0).getRecord().getAttribute("activity_id"));
        assertEquals("2", stored.get(0).getRecord().getAttribute("ptm"));
        assertTrue(map.isFinishing());
    }
}
