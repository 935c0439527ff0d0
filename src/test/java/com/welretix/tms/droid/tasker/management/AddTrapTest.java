package com.welretix.tms.droid.tasker.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.welretix.tms.droid.tasker.StartLoginSyncTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.bay.BaySpec;
import app.bay.BaselinePoint;
import app.bay.GutterConnectedGreenhouseSpecV1;
import app.bay.GutterSpec;

import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.StandInServerApp;
import com.welretix.tms.droid.tasker.StartSyncTest;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.gis.db.PropertyField;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.SchematicMapActivity;
import com.welretix.tms.droid.tasker.records.PayloadRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * A trap or a hive on a greenhouse post, as the schematic map's post layer opens the screen for an empty post: a
 * trap's name from the trap type, line and number, sent to the server with the crop of its trap type; a hive's from
 * its zone (line), week and sequence, sent as a TP15 location.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInServerApp.class)
public class AddTrapTest
{
    /** What the server keeps of the locations the app sent. */
    private static String kept()
    {
        try {
            File file = new File(StandInServerApp.server().getStoreDir(), "locations.txt");
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "";
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The screen as the post layer opens it for post 7 of line 4, with the synced greenhouse, its crops and properties. */
    private static BBAddTrapAndHiveActivity open(boolean hive) throws Exception
    {
        // the stand-in server's greenhouse 3004, its crops (trap types) and the trap's and hive's properties
        TaskerApp app = StartSyncTest.loginAndSync();
        // the schematic map hands its greenhouse to the screen through its bridge file
        GutterConnectedGreenhouseSpecV1 house = new GutterConnectedGreenhouseSpecV1();
        house.setName("Glasshouse 1");
        house.setBaseline(new BaselinePoint(52.1, 5.1, 90f)).setGreenhouseType(new GutterSpec("Venlo", "gutter", 100.0, 4.0, 12, 0.5))
                .setCorridorType(GutterConnectedGreenhouseSpecV1.CorridorType.ONE_CORRIDOR)
                .setBayAboveCorridor("num", true, 1).setBayBeneathCorridor("num", false, 1)
                .setLineAboveCorridor("alpha", true, 1).setLineBeneathCorridor("alpha", true, 1)
                .setBays(Arrays.asList(new BaySpec(4, 10, 0, 0, 7L, "Tomato")), Arrays.asList(new BaySpec(4, 10, 0, 0, 7L, "Tomato")));
        SchematicMapActivity.writeTempRecord(new PayloadRecord(0, 3004L, "PP14", "g", "Glasshouse 1", "", "", "", 0,
                new ArrayList<>(), new LatLng(52.1, 5.1), new LatLngBounds(new LatLng(52, 5), new LatLng(52.2, 5.2)), 0d,
                house));

        Intent intent = new Intent(app, BBAddTrapAndHiveActivity.class)
                .putExtra("define_hive", hive).putExtra("location_id", 3004L).putExtra("line_index", 4)
                .putExtra("line_name", "4").putExtra("post_number", 7).putExtra("section_name", "Left")
                .putExtra("gis_latitude", 52.11).putExtra("gis_longitude", 5.11);
        return Robolectric.buildActivity(BBAddTrapAndHiveActivity.class, intent).setup().get();
    }

    @Test
    public void trapOnAPostIsNamedAndSavedToSend() throws Exception
    {
        BBAddTrapAndHiveActivity screen = open(false);
        ((EditText) screen.findViewById(ResourceIds.t1).findViewById(ResourceIds.text_field)).setText("7");
        assertEquals("B.4.007", ((TextView) screen.findViewById(ResourceIds.location_name_calculated)).getText().toString());

        screen.findViewById(ResourceIds.save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // saved to send, the sync its save started sends it to the server
        waitFor("the trap at the server", () -> kept().contains("B.4.007"));
        String trap = kept();
        assertTrue(trap, trap.contains("TP11") && trap.contains("CR209G43"));
    }

    @Test
    public void hiveOnAPostIsNamedByZoneWeekAndSequence() throws Exception
    {
        BBAddTrapAndHiveActivity screen = open(true);
        PropertyField week = ReflectionHelpers.getField(screen, "weekSensor");
        // the name follows what is typed in the week field
        EditText weekInput = ((View) ReflectionHelpers.getField(week, "view")).findViewById(ResourceIds.text_field);
        weekInput.requestFocus();
        weekInput.setText("7");
        assertEquals("04070001", ((TextView) screen.findViewById(ResourceIds.location_name_calculated)).getText().toString());

        screen.findViewById(ResourceIds.save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        waitFor("the hive at the server", () -> kept().contains("04070001"));
        String hive = kept();
        assertTrue(hive, hive.contains("TP15") && hive.contains("CR209G8"));
    }
}
