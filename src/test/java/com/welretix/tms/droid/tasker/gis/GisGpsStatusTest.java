package com.welretix.tms.droid.tasker.gis;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.welretix.droid.views.ClickableTagButton;
import com.welretix.tms.droid.tasker.StandInServerApp;
import com.welretix.tms.droid.tasker.StartSyncTest;
import com.welretix.tms.droid.tasker.DrawableResources;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.dashboard.MainActivity;
import com.welretix.tms.droid.tasker.flow.FlowActivity;
import com.welretix.tms.droid.tasker.flow.FlowController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The GPS status icon in the flow screen's action bar and the dialog it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInServerApp.class)
public class GisGpsStatusTest {

    private final TaskerApp app = (TaskerApp) RuntimeEnvironment.getApplication();

    /** The flow screen the dashboard's new report opens, once the synced flow is prepared (its track starts the GPS). */
    private FlowActivity openFlow() throws Exception {
        StartSyncTest.loginAndSync();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // prepared again with the dashboard on screen: its track's GPS start asks the dashboard for the permission
        app.startPrepFlow(true);
        for (long end = System.currentTimeMillis() + 10000; (app.getCurrentFlow() == null
                || !((FlowController) app.getCurrentFlow()).isLoaded()) && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(ResourceIds.msbNewReport).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        FlowActivity flow = Robolectric.buildActivity(FlowActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return flow;
    }

    private static String textOf(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void gpsIcon_showsTheFixsAccuracyAndOpensItsDetails() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager gps = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        FlowActivity flow = openFlow();
        ClickableTagButton icon = StartSyncTest.actionIcon(flow.getWindow().getDecorView(), DrawableResources.ic_gps_no_connection);
        assertNotNull("the no-connection icon in the action bar", icon);
        // the synced plot AL11, made the site (as the flow's setCurrentLocation('AL11') makes it)
        assertTrue(app.getLocationProvider().selectSite("AL11"));
        shadowOf(gps).simulateLocation(StartSyncTest.fixAt(52.11, 5.11));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DrawableResources.ic_gps_connection, icon.getImageId());

        icon.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof GpsStatusDialog && dialog.isShowing());
        assertEquals("Green Acres - P-12", textOf(dialog, ResourceIds.selected_location));
        assertEquals("Yes", textOf(dialog, ResourceIds.inside_location));
        String accuracy = textOf(dialog, ResourceIds.accuracy);
        assertTrue(accuracy, accuracy.startsWith("High accuracy (5m, "));
        // the tracker's accuracy level (30 at 2 m or better) stands for the satellites
        assertEquals("29", textOf(dialog, ResourceIds.satellites));
        // each value stands apart from its label: beside it, or below it when it doesn't fit there (the accuracy)
        int[] labels = {ResourceIds.selected_location_label, ResourceIds.inside_location_label,
                ResourceIds.accuracy_label, ResourceIds.satellites_label};
        int[] values = {ResourceIds.selected_location, ResourceIds.inside_location, ResourceIds.accuracy,
                ResourceIds.satellites};
        for (int i = 0; i < labels.length; i++) {
            View label = dialog.findViewById(labels[i]), value = dialog.findViewById(values[i]);
            assertTrue(label.getRight() <= value.getLeft() || label.getBottom() <= value.getTop());
        }
        assertTrue(((TextView) dialog.findViewById(ResourceIds.accuracy)).getLayout().getEllipsisCount(0) == 0);
    }
}
