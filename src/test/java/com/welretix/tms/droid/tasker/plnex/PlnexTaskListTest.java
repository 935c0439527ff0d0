package com.welretix.tms.droid.tasker.plnex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import app.convert.Element;
import app.convert.ElementRegistry;
import app.convert.ElementParser;
import app.flow.ScreenListener;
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

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The task list from the dashboard: the stand-in server's plans file as the sync hands it to the app's request
 * listener, the dashboard's new-task count and the drawer's count, and the tasks button opening PlnexActivity with the synced task.
 */
@RunWith(RobolectricTestRunner.class)
public class PlnexTaskListTest
{
    @Test
    public void dashboardOpensTheSyncedTasks() throws Exception
    {
        String plans = new String(Files.readAllBytes(Paths.get("stubs/standin/server/data/plans.txt")), StandardCharsets.UTF_8);
        Element plan = new ElementParser(new TagLibrary(new ElementRegistry())).parseString(plans.replaceAll("(?m)^//.*$", ""));
        // the dashboard starts the app's modules; the sync then hands the plans to the app's listener
        Robolectric.buildActivity(MainActivity.class).setup();
        TaskerApp.getInstance().getRequestListener().onResult(plan.getChildren());
        ((ScreenListener) TaskerApp.getInstance().getDataStore()).onSyncComplete(1, null);
        ShadowLooper.idleMainLooper();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView newTasks = main.findViewById(ResourceIds.msbTasks).findViewById(ResourceIds.mainScreenButtonLabelSecondary);
        assertEquals("1 new task", newTasks.getText().toString());

        // the drawer's tasks entry counts them as it opens
        ((DrawerLayout) main.findViewById(ResourceIds.drawer_layout)).openDrawer(GravityCompat.START);
        ShadowLooper.idleMainLooper();
        NavigationView drawer = main.findViewById(ResourceIds.nav_view);
        TextView drawerCount = drawer.getMenu().findItem(ResourceIds.nav_tasks).getActionView().findViewById(ResourceIds.secondTextView);
        assertEquals("0 of 1 complete", drawerCount.getText().toString());

        main.findViewById(ResourceIds.msbTasks).performClick();
        Intent opened = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(PlnexActivity.class.getName(), opened.getComponent().getClassName());

        PlnexActivity tasks = Robolectric.buildActivity(PlnexActivity.class, opened).setup().get();
        assertEquals("1", ((TextView) tasks.findViewById(ResourceIds.event_count_textview)).getText().toString());
        RecyclerView list = tasks.findViewById(ResourceIds.list_view_recycler);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(list.getChildCount() > 0);
    }
}
