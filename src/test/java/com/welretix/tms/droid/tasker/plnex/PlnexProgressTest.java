package com.welretix.tms.droid.tasker.plnex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import app.convert.ElementParser;
import app.convert.ElementRegistry;
import app.flow.ScreenListener;
import app.messages.DataElement;
import app.tags.TagLibrary;

import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.dashboard.MainActivity;
import com.welretix.tms.droid.tasker.plnex.store.PlanActivityRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Vector;

/**
 * A synced task's progress from the records the app stores for it: a saved form of the task (ptm 1) counts as one
 * completed form, the task's done record (ptm 2) marks it completed, which the dashboard's and the drawer's task
 * counts show after the next sync.
 */
@RunWith(RobolectricTestRunner.class)
public class PlnexProgressTest
{
    @Test
    public void storedRecordsOfATaskReportItsProgress() throws Exception
    {
        Robolectric.buildActivity(MainActivity.class).setup();
        TaskerApp app = TaskerApp.getInstance();
        ElementParser parser = new ElementParser(new TagLibrary(new ElementRegistry()));
        app.getRequestListener().onResult(parser.parseString("plnex(plnex_pt(val:1001, activity_type:scouting, lbl:'Scout',"
                + " time:1765500000000, tz_offset:0, status:INSERT_OR_UPDATE, form_path:'.def.fVisit', data(ptm:0), data()))").getChildren());
        PlanActivityRepository tasks = (PlanActivityRepository) app.getRequestListener();

        Vector<DataElement> records = new Vector<>();
        records.add((DataElement) parser.parseString("data(id:1, activity_id:1001, ptm:1, activity_forms_completed_count:1)"));
        app.getScreenController().validate(records);
        assertEquals(1, tasks.loadEntry(1001, true).getFormsTotal());
        assertFalse(tasks.loadEntry(1001, true).isPlaceholder);

        records.set(0, (DataElement) parser.parseString("data(id:2, activity_id:1001, ptm:2, activity_forms_completed_count:0)"));
        app.getScreenController().validate(records);
        assertTrue(tasks.loadEntry(1001, true).isPlaceholder);

        // the dashboard and its drawer count it as completed once the next sync has refreshed their counts
        ((ScreenListener) app.getDataStore()).onSyncComplete(1, null);
        ShadowLooper.idleMainLooper();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        TextView newTasks = main.findViewById(ResourceIds.msbTasks).findViewById(ResourceIds.mainScreenButtonLabelSecondary);
        assertEquals("0 new tasks", newTasks.getText().toString());
        ((DrawerLayout) main.findViewById(ResourceIds.drawer_layout)).openDrawer(GravityCompat.START);
        ShadowLooper.idleMainLooper();
        NavigationView drawer = main.findViewById(ResourceIds.nav_view);
        TextView drawerCount = drawer.getMenu().findItem(ResourceIds.nav_tasks).getActionView().findViewById(ResourceIds.secondTextView);
        assertEquals("1 of 1 complete", drawerCount.getText().toString());
    }
}
