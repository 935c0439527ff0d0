package com.welretix.tms.droid.tasker.plnex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.res.ServiceManager;

import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.StandInServerApp;
import com.welretix.tms.droid.tasker.StartLoginSyncTest;
import com.welretix.tms.droid.tasker.StartSyncTest;
import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.dashboard.MainActivity;
import com.welretix.tms.droid.tasker.flow.FlowActivity;
import com.welretix.tms.droid.tasker.flow.FlowScreensTest;
import com.welretix.tms.droid.tasker.gis.MapActivity2;
import com.welretix.tms.droid.tasker.plnex.scouting.PlannedActivity;
import com.welretix.tms.droid.tasker.plnex.store.PlanActivityRepository;
import com.welretix.tms.droid.tasker.plnex.ui.PlanExecuteLayer;

import com.google.android.m4b.maps.model.Circle;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.MapObject;
import com.google.android.m4b.maps.model.Polygon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A task on the map: the stand-in server's scouting task, tapped in the task list, opens the map fitted to the task's
 * plot with its outline, the plan-execute layer and the stops of the task's scouting path; Edit opens the task's form,
 * whose rule keeps too many plants from being saved and whose save stores the task's record as its first form; the
 * user's GPS fix (allowed on the dashboard) gives the distance to the nearest stop; Back on a form not yet shown leaves
 * the map as it was, and Complete stores the task done and closes the map, the dashboard then counting the tasks still
 * to do; the next sync sends both.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInServerApp.class)
public class PlnexTaskMapTest
{
    /**
     * Each round sleeps 100 ms of real time so other threads can post their work, then runs one
     * second of looper time for delayed tasks and frames. Five rounds give 0.5 s real and 5 s
     * looper time.
     */
    private static void settle() throws InterruptedException
    {
        for (int i = 0; i < 5; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /** The map's shown objects of a type. */
    private static <T extends MapObject> List<T> shown(MapActivity2 map, Class<T> type)
    {
        // Hidden objects are not counted.
        List<T> found = new ArrayList<>();
        for (MapObject object : map.getGoogleMap().getObjects())
            if (type.isInstance(object) && object.isVisible())
                found.add(type.cast(object));
        return found;
    }

    /** The dashboard's count of new tasks, as it shows it when the user comes back to it. */
    private static String newTasks()
    {
        // A freshly built dashboard shows the counts from stored state, not from an earlier
        // instance.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return ((TextView) main.findViewById(ResourceIds.msbTasks).findViewById(ResourceIds.mainScreenButtonLabelSecondary)).getText().toString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void taskOnTheMapMeasuresFromTheUserAndIsCompleted() throws Exception
    {
        // the dot pulses for ever: frames come only as the clock advances, so the looper can go idle
        ShadowChoreographer.setPaused(true);
        // the bottom bar's first text fades in: frames a tenth of a second apart
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(100));
        TaskerApp app = (TaskerApp) RuntimeEnvironment.getApplication();
        MainActivity main = PlnexTaskListTest.dashboard();
        // the synced flow's track asks for the location on the dashboard
        StartSyncTest.allowGps(main);
        Intent opened = PlnexTaskListTest.openTask(PlnexTaskListTest.taskList(main), "Scout plot P-12");
        assertEquals(MapActivity2.class.getName(), opened.getComponent().getClassName());
        ActivityController<MapActivity2> maps = Robolectric.buildActivity(MapActivity2.class, opened).setup();
        MapActivity2 map = maps.get();
        settle();
        // The stops' circles may arrive after the first settle, so up to 20 more rounds wait for
        // all six, then one more lets the rest finish.
        for (int i = 0; i < 20 && shown(map, Circle.class).size() < 6; i++)
            settle();
        settle();

        // The layer is registered under its class name.
        assertTrue(map.getLayer(PlanExecuteLayer.class.getName()) != null);
        // fitted to the task's plot: its outline and the three stops of its scouting path, each two circles
        assertEquals(1, shown(map, Polygon.class).size());
        assertTrue(shown(map, Polygon.class).get(0).getPoints().contains(new LatLng(52.12, 5.12)));
        assertEquals(6, shown(map, Circle.class).size());
        // and draws them: the plot's outline colour where its first edge runs
        Polygon plot = shown(map, Polygon.class).get(0);
        View screen = map.findViewById(ResourceIds.rootLayout);
        Bitmap drawn = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(drawn));
        // Midpoint of the plot's first edge. A 5 by 5 pixel square around it tolerates rounding of
        // the projected point. The point must lie at least 2 pixels inside the bitmap, or getPixel
        // throws.
        LatLng a = plot.getPoints().get(0), b = plot.getPoints().get(1);
        Point edge = map.getGoogleMap().getProjection().toScreenLocation(
                new LatLng((a.latitude + b.latitude) / 2, (a.longitude + b.longitude) / 2));
        boolean outline = false;
        for (int x = edge.x - 2; x <= edge.x + 2; x++)
            for (int y = edge.y - 2; y <= edge.y + 2; y++)
                outline |= drawn.getPixel(x, y) == plot.getStrokeColor();
        assertTrue("the plot's outline is drawn", outline);
        // Three stops, none visited.
        assertEquals("0/3", ((TextView) map.findViewById(ResourceIds.progress_count)).getText().toString());
        // no distance before the user's first fix
        TextView distance = map.findViewById(ResourceIds.bottom_title);
        assertFalse(distance.getText().toString(), distance.getText().toString().contains("from stop"));

        // Edit (action 203), the first tap, before any fix, opens the task's form
        Thread.sleep(600);
        ((ViewGroup) map.getWindow().getDecorView().findViewWithTag(203)).getChildAt(0).performClick();
        // Runs the tap's posted work so the form's intent has been started.
        ShadowLooper.idleMainLooper();
        Intent form = shadowOf(map).getNextStartedActivity();
        assertEquals(FlowActivity.class.getName(), form.getComponent().getClassName());
        // The map is paused while the form is in front, in the order Android uses.
        maps.pause();
        ActivityController<FlowActivity> flow = Robolectric.buildActivity(FlowActivity.class, form).setup();
        settle();
        FlowScreensTest.waitForText(flow.get(), "Save");
        // more plants than the form's rule allows: the form stays open with the rule's message
        List<EditText> edits = new ArrayList<>();
        FlowScreensTest.collectEdits(flow.get().getWindow().getDecorView(), edits);
        // 1500 exceeds the rule's limit of 1000.
        edits.get(0).setText("1500");
        Thread.sleep(600);
        FlowScreensTest.findText(flow.get().getWindow().getDecorView(), "Save").performClick();
        settle();
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing() && FlowScreensTest.findText(warning.getWindow().getDecorView(), "Plants must be at most 1000.0.") != null);
        warning.findViewById(ResourceIds.close).performClick();
        // A rejected save keeps the form open.
        assertFalse(flow.get().isFinishing());
        // saved, the task has its first form and is not done
        edits.get(0).setText("12");
        Thread.sleep(600);
        FlowScreensTest.findText(flow.get().getWindow().getDecorView(), "Save").performClick();
        StartLoginSyncTest.waitFor("the form to close", () -> flow.get().isFinishing());
        // Returning follows Android's order: pause the form, resume the map, then stop and destroy
        // the form.
        flow.pause();
        maps.resume();
        flow.stop().destroy();
        PlannedActivity task = ServiceManager.getInstance().getModule(PlanActivityRepository.class).loadEntry(1001, true);
        // One form saved. isPlaceholder is false here and becomes true after Complete.
        assertEquals(1, task.getFormsTotal());
        assertFalse(task.isPlaceholder);

        // A fix at 52.1055, 5.1052 lies 57.3 m from stop 1.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(StartSyncTest.fixAt(52.1055, 5.1052));
        settle();
        assertEquals("57.3 m from stop 1", distance.getText().toString());

        // Edit again and Back before the form comes up: the form built after it closed is dropped, the map stays
        Thread.sleep(600);
        ((ViewGroup) map.getWindow().getDecorView().findViewWithTag(203)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        maps.pause();
        // Only created, started and resumed, never made visible, so the form counts as not yet
        // shown.
        ActivityController<FlowActivity> left = Robolectric.buildActivity(FlowActivity.class, shadowOf(map).getNextStartedActivity())
                .create().start().resume();
        left.get().onBackPressed();
        assertTrue(left.get().isFinishing());
        // The wait and settle let the form's build finish after Back, so the dropped result is
        // exercised.
        Thread.sleep(500);
        settle();
        left.pause();
        maps.resume();
        left.stop().destroy();

        // Complete (action 204), confirmed, stores the task done and closes the map
        Thread.sleep(600);
        ((ViewGroup) map.getWindow().getDecorView().findViewWithTag(204)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        // The confirmation dialog's complete button.
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.bt_complete).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(map.isFinishing());
        assertTrue(ServiceManager.getInstance().getModule(PlanActivityRepository.class).loadEntry(1001, true).isPlaceholder);
        // back on the dashboard, the tasks still to do
        assertEquals("2 new tasks", newTasks());
        // the next sync sends the task's form and the task done
        PlnexTaskListTest.nextSync(app);
        // The sync leaves the count unchanged.
        assertEquals("2 new tasks", newTasks());
        String sent = PlnexTaskListTest.serverRecords();
        // [^\n]* keeps each match on one line, so the plot, ptm:1, the form count and plants:12
        // must all sit on the same record.
        assertTrue(sent, sent.matches("(?s).*data\\([^\\n]*plot:3001[^\\n]*ptm:1,activity_id:1001,activity_forms_completed_count:1,plants:12.*"));
        assertTrue(sent, sent.matches("(?s).*data\\([^\\n]*plot:3001[^\\n]*ptm:2,activity_id:1001.*"));
        // the server's plans, taken after it got them, keep the task done
        String label = PlnexTaskListTest.dateLabel("Scout plot P-12");
        // The label starts with the upper-cased "executed" string.
        assertTrue(label, label.startsWith(map.getString(StringIds.executed).toUpperCase()));
    }
}
