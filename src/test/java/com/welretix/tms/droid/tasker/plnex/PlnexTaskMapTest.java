package com.welretix.tms.droid.tasker.plnex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.StandInServerApp;
import com.welretix.tms.droid.tasker.StartSyncTest;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.flow.FlowActivity;
import com.welretix.tms.droid.tasker.gis.MapActivity2;
import com.welretix.tms.droid.tasker.plnex.ui.PlanExecuteLayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/**
 * A task on the map: the stand-in server's scouting task, tapped in the task list, opens the map with the plan-execute
 * layer and the stops of the task's scouting path; the user's GPS fix gives the distance to the nearest stop; Edit
 * opens the task's form and Complete stores the task done and closes the map; the next sync sends it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInServerApp.class)
public class PlnexTaskMapTest
{
    private static void settle() throws InterruptedException
    {
        for (int i = 0; i < 5; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    @Test
    public void taskOnTheMapMeasuresFromTheUserAndIsCompleted() throws Exception
    {
        // the dot pulses for ever: frames come only as the clock advances, so the looper can go idle
        ShadowChoreographer.setPaused(true);
        TaskerApp app = (TaskerApp) RuntimeEnvironment.getApplication();
        PlnexActivity tasks = PlnexTaskListTest.taskList();
        Intent opened = PlnexTaskListTest.openTask(tasks, "Scout plot P-12");
        assertEquals(MapActivity2.class.getName(), opened.getComponent().getClassName());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MapActivity2 map = Robolectric.buildActivity(MapActivity2.class, opened).setup().get();
        settle();

        assertTrue(map.getLayer(PlanExecuteLayer.class.getName()) != null);
        // the three stops of the task's scouting path
        assertEquals("0/3", ((TextView) map.findViewById(ResourceIds.progress_count)).getText().toString());
        // no distance before the user's first fix
        TextView distance = map.findViewById(ResourceIds.bottom_title);
        assertFalse(distance.getText().toString(), distance.getText().toString().contains("from stop"));

        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(StartSyncTest.fixAt(52.1055, 5.1052));
        settle();
        assertEquals("57.3 m from stop 1", distance.getText().toString());

        // Edit (action 203) opens the task's form
        Thread.sleep(600);
        ((ViewGroup) map.getWindow().getDecorView().findViewWithTag(203)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(FlowActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());

        // Complete (action 204), confirmed, stores the task done and closes the map; the next sync sends it
        Thread.sleep(600);
        ((ViewGroup) map.getWindow().getDecorView().findViewWithTag(204)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.bt_complete).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(map.isFinishing());
        PlnexTaskListTest.nextSync(app);
        String sent = PlnexTaskListTest.serverRecords();
        assertTrue(sent, sent.matches("(?s).*data\\([^\\n]*plot:3001[^\\n]*ptm:2[^\\n]*activity_id:1001.*"));
    }
}
