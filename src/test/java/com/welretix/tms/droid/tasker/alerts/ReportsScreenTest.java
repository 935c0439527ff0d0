package com.welretix.tms.droid.tasker.alerts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.welretix.tms.droid.tasker.R;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.reports.ReportsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The drawer's Reports entry opens the reports screen; with no flow loaded it shows its empty state. */
@RunWith(RobolectricTestRunner.class)
public class ReportsScreenTest
{
    @Test
    public void drawerOpensReportsWhichShowNoReportsWithoutAFlow()
    {
        AlertsActivity alerts = Robolectric.buildActivity(AlertsActivity.class).setup().get();
        alerts.onNavigationItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.nav_reports));
        Intent open = shadowOf(alerts).getNextStartedActivity();
        assertEquals(ReportsActivity.class.getName(), open.getComponent().getClassName());

        ReportsActivity reports = Robolectric.buildActivity(ReportsActivity.class, open).setup().get();
        assertEquals(View.VISIBLE, reports.findViewById(ResourceIds.noReportsText).getVisibility());
    }
}
