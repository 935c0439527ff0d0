package com.welretix.tms.droid.tasker.plnex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.StandInServerApp;
import com.welretix.tms.droid.tasker.StartLoginSyncTest;
import com.welretix.tms.droid.tasker.StartSyncTest;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.dashboard.MainActivity;
import com.welretix.tms.droid.tasker.flow.FlowActivity;
import com.welretix.tms.droid.tasker.gis.db.GisDataService;
import com.welretix.tms.droid.tasker.plnex.scouting.PlannedActivity;
import com.welretix.tms.droid.tasker.plnex.store.PlanActivityRepository;
import com.welretix.tms.droid.tasker.plnex.store.PlannedTaskDatabase;
import com.welretix.tms.droid.tasker.records.TaskPolygons;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.res.ServiceManager;

import lib.shared.sync.client.SyncBase;

/**
 * The task list from the dashboard, after the login to the stand-in server and the first sync: the dashboard's
 * new-task count and the drawer's count of the server's plans, and the tasks button opening the list of the tasks
 * with their plots' names, codes and crops.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInServerApp.class)
public class PlnexTaskListTest
{
    /** The dashboard after the login of the demo user and the first sync. */
    static MainActivity dashboard() throws Exception
    {
        StartSyncTest.loginAndSync("demo", () -> ((TaskerApp) RuntimeEnvironment.getApplication()).getFlowState().getSource() != null);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The task list as the dashboard's tasks button opens it. */
    static PlnexActivity taskList(MainActivity main)
    {
        main.findViewById(ResourceIds.msbTasks).performClick();
        Intent opened = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(PlnexActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(PlnexActivity.class, opened).setup().get();
    }

    /** The task list after the login and the first sync. */
    static PlnexActivity taskList() throws Exception
    {
        return taskList(dashboard());
    }

    static List<View> rows(PlnexActivity tasks)
    {
        RecyclerView list = tasks.findViewById(ResourceIds.list_view_recycler);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            rows.add(list.getChildAt(i));
        return rows;
    }

    static String text(View row, int id)
    {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The date text of the task's row in the task list ("executed" and the date once it is done). */
    static String dateLabel(String title)
    {
        for (View row : rows(Robolectric.buildActivity(PlnexActivity.class).setup().get()))
            if (title.equals(text(row, ResourceIds.task_title)))
                return text(row, ResourceIds.task_date_text);
        return null;
    }

    /** The task list's row of the task, tapped (past the 500 ms click throttle of the tap before). */
    static Intent openTask(PlnexActivity tasks, String title) throws InterruptedException
    {
        for (View row : rows(tasks)) {
            if (title.equals(text(row, ResourceIds.task_title))) {
                Thread.sleep(600);
                row.performClick();
                ShadowLooper.idleMainLooper();
                return Shadows.shadowOf(tasks).getNextStartedActivity();
            }
        }
        throw new AssertionError("no task " + title);
    }

    /** The next sync, as the app starts it: it sends the stored records. */
    static void nextSync(TaskerApp app) throws Exception
    {
        app.getFlowState().clearFlow();
        StartLoginSyncTest.waitFor("the sync", () -> !((SyncBase) app.getFlowState()).hasPendingSync()
                && app.getFlowState().isEmpty());
        // the dashboard's counts of the sync's end
        ShadowLooper.idleMainLooper();
    }

    /** The records the stand-in server got from the demo user. */
    static String serverRecords() throws Exception
    {
        File file = new File(StandInServerApp.server().getStoreDir(), "records_1001.txt");
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }

    @Test
    public void dashboardCountsAndOpensTheSyncedTasks() throws Exception
    {
        MainActivity main = dashboard();
        TextView newTasks = main.findViewById(ResourceIds.msbTasks).findViewById(ResourceIds.mainScreenButtonLabelSecondary);
        assertEquals("3 new tasks", newTasks.getText().toString());
        // the drawer's tasks entry counts them as it opens
        ((DrawerLayout) main.findViewById(ResourceIds.drawer_layout)).openDrawer(GravityCompat.START);
        ShadowLooper.idleMainLooper();
        NavigationView drawer = main.findViewById(ResourceIds.nav_view);
        TextView drawerCount = drawer.getMenu().findItem(ResourceIds.nav_tasks).getActionView().findViewById(ResourceIds.secondTextView);
        assertEquals("0 of 3 complete", drawerCount.getText().toString());

        PlnexActivity tasks = taskList(main);
        assertEquals("3", ((TextView) tasks.findViewById(ResourceIds.event_count_textview)).getText().toString());
        List<String> shown = new ArrayList<>();
        for (View row : rows(tasks))
            shown.add(text(row, ResourceIds.task_title) + ": " + text(row, ResourceIds.task_plot_text_single) + ", "
                    + text(row, ResourceIds.task_grower_text_single) + ", " + text(row, ResourceIds.task_crop_text_single));
        // each with its plot's name, code and crop, from the synced locations
        assertEquals(Arrays.asList("Scout plot P-12: North plot, AL11, Potato", "Spray plot P-13: Polder plot, AL12, Onion",
                "Mow plot P-14: East plot, AL13, Potato"), shown);
    }

    @Test
    public void taskWithoutAPlotIsSavedFromTheList() throws Exception
    {
        MainActivity main = dashboard();
        // a task whose plot the sync did not find is stored with location -1
        new PlannedTaskDatabase(main).getWritableDatabase()
                .execSQL("UPDATE plnex_planned_tasks_table SET activity_location_id = -1 WHERE activity_id = 1001");
        Intent opened = openTask(taskList(main), "Scout plot P-12");
        assertEquals(FlowActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void taskPolygonsBuildWhenThePathHasMorePointsThanStoredStops() throws Exception
    {
        dashboard();
        PlannedActivity task = ServiceManager.getInstance().getModule(PlanActivityRepository.class).loadEntry(1001, false);
        // the synced scouting path 21 of three stops, with only its first stop stored
        TaskPolygons shape = TaskPolygons.build(task.plan, task.activityId, ServiceManager.getInstance()
                .getModule(GisDataService.class).findPathById(21L), new PlannedActivity.PathStop[] { task.firstStop() }, null, null);
        assertTrue(shape != null);
    }
}
