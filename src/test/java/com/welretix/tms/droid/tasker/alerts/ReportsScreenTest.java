package com.welretix.tms.droid.tasker.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.welretix.tms.droid.tasker.R;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.StandInServerApp;
import com.welretix.tms.droid.tasker.StartLoginSyncTest;
import com.welretix.tms.droid.tasker.StartSyncTest;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.dashboard.MainActivity;
import com.welretix.tms.droid.tasker.flow.FlowActivity;
import com.welretix.tms.droid.tasker.flow.FlowController;
import com.welretix.tms.droid.tasker.flow.FlowScreensTest;
import com.welretix.tms.droid.tasker.flow.SyncFlow;
import com.welretix.tms.droid.tasker.reports.ReportsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The drawer's Reports entry opens the reports screen; with no flow loaded it shows its empty state. */
@RunWith(RobolectricTestRunner.class)
public class ReportsScreenTest
{
    @Test
    public void drawerOpensReportsWhichShowNoReportsWithoutAFlow()
    {
        // This AlertsActivity runs under the default application, where no flow has been synced.
        AlertsActivity alerts = Robolectric.buildActivity(AlertsActivity.class).setup().get();
        // The drawer's listener is called directly with a menu item, without opening the drawer.
        alerts.onNavigationItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.nav_reports));
        // Robolectric only records the started intent. The reports screen is built from it in the
        // next step.
        Intent open = shadowOf(alerts).getNextStartedActivity();
        assertEquals(ReportsActivity.class.getName(), open.getComponent().getClassName());

        ReportsActivity reports = Robolectric.buildActivity(ReportsActivity.class, open).setup().get();
        // With no flow loaded, the empty-state text is the visible result.
        assertEquals(View.VISIBLE, reports.findViewById(ResourceIds.noReportsText).getVisibility());
    }

    /** After the sync, the flow's reports menu (sTopReports in the screen set 'def') lists its items under the title. */
    @Test
    @Config(application = StandInServerApp.class)
    public void reportsAfterTheSyncListTheFlowsReportsWhichOpenTheirScreens() throws Exception
    {
        // Login and sync return once the flow state has a source. The flow may still be preparing
        // at that point.
        TaskerApp app = StartSyncTest.loginAndSync("demo", () -> TaskerApp.getInstance().getFlowState().getSource() != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // All three must hold before the reports list is read: no sync pending, no PrepFlowThread
        // alive, and the flow loaded. Any of them could otherwise still change the reports menu.
        StartLoginSyncTest.waitFor("the dashboard's sync and the flow it prepares", () -> !((SyncFlow) app.getFlowState())
                .hasPendingSync() && Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("PrepFlowThread"))
                && ((FlowController) app.getCurrentFlow()).isLoaded());
        // Earlier starts from the dashboard are dropped, so the next started intent is the
        // drawer's.
        shadowOf(main).clearNextStartedActivities();
        StartSyncTest.tapDrawerItem(main, R.id.nav_reports);
        ReportsActivity reports =
                Robolectric.buildActivity(ReportsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(View.GONE, reports.findViewById(ResourceIds.noReportsText).getVisibility());
        // The action bar's custom title is set through the main looper.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The title is checked as text drawn on a canvas, because the custom view holds it.
        assertTrue(FlowScreensTest.drawnTexts(reports.getSupportActionBar().getCustomView()).contains("Reports"));
        android.widget.ListView list = reports.findViewById(ResourceIds.reportsList);
        assertEquals(1, list.getAdapter().getCount());
        // getView with no convertView builds the row directly, with no layout of the list.
        View row = list.getAdapter().getView(0, null, list);
        android.widget.TextView item = row.findViewById(ResourceIds.listItem);
        assertEquals("Field visit", item.getText().toString());
        item.performClick();
        Intent flow = shadowOf(reports).getNextStartedActivity();
        assertEquals(FlowActivity.class.getName(), flow.getComponent().getClassName());
        // The flow thread shows the screen asynchronously, so its text is waited for.
        FlowScreensTest.waitForText(Robolectric.buildActivity(FlowActivity.class, flow).setup().get(), "Record a field visit");
    }
}
