package com.welretix.tms.droid.tasker.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.welretix.tms.droid.tasker.StartLoginSyncTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.res.ViewIds;

import com.google.android.material.textfield.TextInputLayout;
import com.welretix.tms.droid.tasker.R;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.StandInServerApp;
import com.welretix.tms.droid.tasker.StartSyncTest;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.greenhouses.SchematicMapTest;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.MapView;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.SchematicMapActivity;
import com.welretix.tms.droid.tasker.plnex.PlnexDriveTrackingTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

/**
 * A trap or a hive on an empty post of the synced greenhouse, as the schematic view's trap and hive layers open the
 * screen while the user adds locations: a trap's name from the trap type, line and number, sent to the server with
 * the crop of its trap type; a hive's from its zone (line), week and sequence, sent as a TP15 location.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInServerApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddTrapTest
{
    /** What the server keeps of the locations the app sent. */
    private static String kept()
    {
        try {
            File file = new File(StandInServerApp.server().getStoreDir(), "locations.txt");
            // A missing file reads as empty, so waitFor keeps polling until the server has stored
            // a location.
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "";
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The screen as the layer of the tab (1 traps, 2 hives) opens it for post 3 of line 4 on the right. */
    private static BBAddTrapAndHiveActivity open(int tab) throws Exception
    {
        // Each call logs in, syncs afresh and opens its own schematic view.
        TaskerApp app = StartSyncTest.loginAndSync();
        SchematicMapActivity schematic = SchematicMapTest.openSchematic(app);
        MapView mapView = SchematicMapTest.findMapView(schematic.getWindow().getDecorView());
        SchematicMapTest.selectTab(mapView, tab);
        SchematicMapTest.tapPost(mapView, 1, 1, 2);
        SchematicMapTest.clickReport(mapView);
        Intent add = shadowOf(schematic).getNextStartedActivity();
        assertEquals(BBAddTrapAndHiveActivity.class.getName(), add.getComponent().getClassName());
        BBAddTrapAndHiveActivity screen = Robolectric.buildActivity(BBAddTrapAndHiveActivity.class, add).setup().get();
        assertEquals("Right", ((TextView) screen.findViewById(ResourceIds.lblSection)).getText().toString());
        assertEquals("3", ((TextView) screen.findViewById(ResourceIds.post_number)).getText().toString());
        // the top bar, drawn, reads the screen's title on the screen
        PlnexDriveTrackingTest.frame(screen, tab == 1 ? "add-trap" : "add-hive");
        TextView title = screen.findViewById(ViewIds.title_id);
        int[] at = new int[2];
        title.getLocationInWindow(at);
        assertEquals(screen.getString(tab == 1 ? R.string.trap_installation : R.string.hive_installation), title.getText().toString());
        // The title must have a width and must end within the window's width.
        assertTrue(at[0] + " + " + title.getWidth(), title.getWidth() > 0 && at[0] + title.getWidth() <= screen.getWindow().getDecorView().getWidth());
        return screen;
    }

    private static String name(Activity screen)
    {
        return ((TextView) screen.findViewById(ResourceIds.location_name_calculated)).getText().toString();
    }

    /** Save, once with a value missing (its message) and once filled: the screen closes, the sync it starts sends. */
    private static void save(Activity screen, String missing, Runnable fill, String name) throws Exception
    {
        // The first save, with the field empty, shows the message as a toast and leaves the screen
        // open. Only after fill does the save close it.
        screen.findViewById(ResourceIds.save).performClick();
        assertEquals(missing, ShadowToast.getTextOfLatestToast());
        assertTrue(!screen.isFinishing());
        fill.run();
        assertEquals(name, name(screen));
        screen.findViewById(ResourceIds.save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Polls the server's store until the name appears in it.
        waitFor("the location at the server", () -> kept().contains(name));
    }

    @Test
    public void trapOnAPostIsNamedAndSentToTheServer() throws Exception
    {
        BBAddTrapAndHiveActivity screen = open(1);
        EditText number = screen.findViewById(ResourceIds.t1).findViewById(ResourceIds.text_field);
        save(screen, "Number in line must not be empty", () -> number.setText("7"), "B.4.007");
        String trap = kept();
        assertTrue(trap, trap.contains("TP11") && trap.contains("CR209G43"));
    }

    private static EditText field(View view, String hint)
    {
        // String.valueOf turns a null hint into "null", so a layout without a hint is compared
        // instead of throwing.
        if (view instanceof TextInputLayout && hint.equals(String.valueOf(((TextInputLayout) view).getHint())))
            return ((TextInputLayout) view).getEditText();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = field(((ViewGroup) view).getChildAt(i), hint);
            if (found != null)
                return found;
        }
        return null;
    }

    @Test
    public void hiveOnAPostIsNamedByZoneWeekAndSequence() throws Exception
    {
        BBAddTrapAndHiveActivity screen = open(2);
        EditText week = field(screen.getWindow().getDecorView(), screen.getString(R.string.week));
        save(screen, screen.getString(R.string.please_fill_all_fields), () -> {
            week.requestFocus();
            week.setText("7");
        }, "04070001");
        String hive = kept();
        assertTrue(hive, hive.contains("TP15") && hive.contains("CR209G8"));
    }
}
