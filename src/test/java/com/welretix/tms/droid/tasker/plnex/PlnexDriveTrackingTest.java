package com.welretix.tms.droid.tasker.plnex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import app.convert.Element;
import app.convert.ElementParser;
import app.convert.ElementRegistry;
import app.geo2.Locations;
import app.tags.TagLibrary;

import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.StringIds;
import com.google.android.m4b.maps.model.LatLng;

import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.dashboard.MainActivity;
import com.welretix.tms.droid.tasker.flow.PendingBatchItem;
import com.welretix.tms.droid.tasker.flow.store.FlowDataManager;
import com.welretix.tms.droid.tasker.location.PolylineUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

/**
 * Drive tracking: a synced track task's report starts the drive info screen, which takes the machine, hour meter and
 * implement width and starts the GPS track screen; the summary screen the finished drive opens.
 */
@RunWith(RobolectricTestRunner.class)
public class PlnexDriveTrackingTest
{
    private static View findText(View view, String text)
    {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim()) && view.isShown())
            return view;
        if (view instanceof ViewGroup)
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    private static void click(Activity activity, String text) throws InterruptedException
    {
        // past the 500 ms click throttle (wall-clock) of the click before
        Thread.sleep(600);
        View view = findText(activity.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        while (!view.isClickable() && !(view.getParent() instanceof AdapterView))
            view = (View) view.getParent();
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        ShadowLooper.idleMainLooper();
    }

    /** The app started from the dashboard and a synced track task (3001) whose machines are resource list 7. */
    private static void syncTrackTask() throws Exception
    {
        // the flow as the sync leaves it
        try (FileOutputStream out = TaskerApp.getInstance().openFileOutput("scantask_sync_main", 0)) {
            out.write(Files.readAllBytes(Paths.get("stubs/standin/server/data/flow.txt")));
        }
        Robolectric.buildActivity(MainActivity.class).setup();
        TaskerApp.getInstance().startPrepFlow(true);
        for (int i = 0; i < 100 && TaskerApp.getInstance().getCurrentFlow() == null; i++) {
            Thread.sleep(50);
        }
        Element plan = new ElementParser(new TagLibrary(new ElementRegistry())).parseString(
                "plnex(plnex_et(val:3001, activity_type:executionTask, lbl:'Mow block B', time:1765500000000,"
                        + " tz_offset:0, location_id:3001, status:INSERT_OR_UPDATE, form_path:'.def.fVisit', agtrack_activity:true,"
                        + " agtracl_res_id:7, is_editable:true, data(ptm:0), data(),"
                        + " plnex_rm(plnex_rl(resName:'Machines', resListId:7, listType:1, amountBeforeDosage:false,"
                        + " allowMultiple:false, costUnit:'',"
                        + " plnex_ri(itemId:71, title:'Tractor 1', resCode:'T1', usageUnit:h, cost:0))), plnex_measurement_props_list(),"
                        + " stopReasonDynamicProp(taskCode:MOW, id:9, label:'Stop', property_name:stop, dataType:1, type:1, location_code:'', options:'100=Finish\\r\\n104=Fueling')))");
        // the task's plot, as the flow sync delivers the locations
        String path = PolylineUtils.encodePolyline(Arrays.asList(new LatLng(52.10, 5.10), new LatLng(52.10, 5.12), new LatLng(52.12, 5.12)));
        ((Locations) new ElementParser(new TagLibrary(new ElementRegistry())).parseString("locations(l1:locationData(id:3001,"
                + " code:'AL12', title:'Plot P-12', growerId:5, area:2.5, pathEncoded:'" + path + "', center:latlng(lat:52.11, lng:5.11),"
                + " locationSeason:locationSeason(crop:7, title:'Tomato')))"))
                .deliver(TaskerApp.getInstance().getListScreen(), TaskerApp.getInstance().getDataUpdateListener());
        TaskerApp.getInstance().getRequestListener().onResult(plan.getChildren());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void reportStartsTheDriveWithTheChosenMachine() throws Exception
    {
        syncTrackTask();

        Intent intent = new Intent().putExtra("activity_id", 3001L);
        ExecutionActivity report = Robolectric.buildActivity(ExecutionActivity.class, intent).setup().get();
        click(report, report.getString(StringIds.start));
        Intent opened = Shadows.shadowOf(report).getNextStartedActivity();
        assertEquals(DriveInfoActivity.class.getName(), opened.getComponent().getClassName());

        DriveInfoActivity info = Robolectric.buildActivity(DriveInfoActivity.class, opened).setup().get();
        info.findViewById(ResourceIds.resources).findViewById(ResourceIds.button).performClick();
        ShadowLooper.idleMainLooper();
        click(info, "Tractor 1");
        ((EditText) info.findViewById(ResourceIds.hour_meter).findViewById(ResourceIds.text_field)).setText("120");
        ((EditText) info.findViewById(ResourceIds.implement_width).findViewById(ResourceIds.text_field)).setText("3");
        info.findViewById(ResourceIds.bt_complete).performClick();
        Intent drive = Shadows.shadowOf(info).getNextStartedActivity();
        // no user has logged in on this device, so the screen's resume also asks for the login
        while (drive.getComponent().getClassName().endsWith(".LoginActivity"))
            drive = Shadows.shadowOf(info).getNextStartedActivity();
        assertEquals(AgTrackActivity.class.getName(), drive.getComponent().getClassName());
        assertEquals(71L, drive.getLongExtra("resourceId", -1));

        AgTrackActivity track = Robolectric.buildActivity(AgTrackActivity.class, drive).setup().get();
        assertFalse(track.isFinishing());

        // Back asks to resume or finalize; finalize stores the drive's start event ("dDone") and opens the summary
        track.onBackPressed();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.cancel).performClick();
        ShadowLooper.idleMainLooper();
        Intent summary = Shadows.shadowOf(track).getNextStartedActivity();
        assertEquals(AgTrackSummaryActivity.class.getName(), summary.getComponent().getClassName());
        assertEquals(71L, summary.getLongExtra("resourceId", -1));
        List<PendingBatchItem> stored = ((FlowDataManager) TaskerApp.getInstance().getScreenController()).getRecords();
        assertEquals("AY2262", stored.get(stored.size() - 1).getRecord().getAttribute("pest"));
        assertTrue(track.isFinishing());
    }

    @Test
    public void summaryShowsTheDriveOfTheChosenMachine() throws Exception
    {
        syncTrackTask();
        // the extras AgTrackActivity's finalize hands on: 1 h 2 min 5 s of which 5 min stopped, 12.5 km/h
        Intent drive = new Intent().putExtra("activity_id", 3001L).putExtra("resourceId", 71L)
                .putExtra("startTimeKey", 1765500000000L).putExtra("endTimeKey", 1765503725000L)
                .putExtra("totalStoppedTimeKey", 300000L).putExtra("totalProgressedTimeKey", 3425000L)
                .putExtra("avgSpeedKey", 12.5f);
        AgTrackSummaryActivity summary = Robolectric.buildActivity(AgTrackSummaryActivity.class, drive).setup().get();
        assertFalse(summary.isFinishing());
        assertEquals("Tractor 1", ((TextView) summary.findViewById(ResourceIds.machine)).getText().toString());
        assertEquals("01:02:05", ((TextView) summary.findViewById(ResourceIds.duration)).getText().toString());
        assertEquals("00:05:00", ((TextView) summary.findViewById(ResourceIds.stopped_duration)).getText().toString());
        assertEquals("00:57:05", ((TextView) summary.findViewById(ResourceIds.progressed_duration)).getText().toString());
        assertEquals("12.5 km/h", ((TextView) summary.findViewById(ResourceIds.avg_speed)).getText().toString());
        click(summary, summary.getString(StringIds.utils_button_done_text));
        assertTrue(summary.isFinishing());
    }
}
