package com.welretix.tms.droid.tasker.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.welretix.tms.droid.tasker.StartLoginSyncTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;


import com.google.android.m4b.maps.CameraUpdateFactory;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.MapObject;
import com.google.android.m4b.maps.model.Polygon;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.StandInServerApp;
import com.welretix.tms.droid.tasker.StartSyncTest;
import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.Styles;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.dashboard.MainActivity;
import com.welretix.tms.droid.tasker.gis.MapActivity2;
import com.welretix.tms.droid.tasker.gis.db.GisDataService;
import com.welretix.tms.droid.tasker.gis.db.GisLocation;
import com.welretix.tms.droid.tasker.gis.db.PropertyField;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/**
 * Adding a location from the drawer of the started app: the form over the synced reference data (pickers, dates,
 * crop and season, a polygon drawn on the map), saved to send; the sync sends it to the server, and the completed
 * dialog once the same sync's flow brings it back from the server onto the map.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInServerApp.class)
public class AddLocationTest
{
    /** The location the form added (by its name) as the server sent it back (with the server's id), or null. */
    private static GisLocation added(TaskerApp app)
    {
        GisLocation[] all = ((GisDataService) app.getListScreen()).getAllLocations();
        for (int i = 0; all != null && i < all.length; i++)
            if ("West block".equals(all[i].getLabel()) && all[i].getLocationId() > 0)
                return all[i];
        return null;
    }

    /** Clicks a row of the picker the form has just laid over itself (the app's click throttle allows one a 500 ms). */
    private static void pick(ViewGroup root, int row) throws InterruptedException
    {
        // the grower picker waits (behind its wait dialog) for the growers the form loads in the background
        ListView list = null;
        for (int i = 0; i < 100 && list == null; i++) {
            ShadowLooper.idleMainLooper();
            list = first(root.getChildAt(root.getChildCount() - 1), ListView.class);
            if (list == null)
                Thread.sleep(50);
        }
        assertTrue("the rows' divider is a clear line, not a blank box", list.getDividerHeight() <= 1);
        Thread.sleep(510);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Runs the UI thread while the map's overlay tasks hand it their batches: a task waits on the UI thread, and one
     * left waiting would hold the AsyncTask queue that later tests share.
     */
    private static void settle() throws InterruptedException
    {
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    /** The add location form as the drawer opens it. */
    private static AddLocationActivity openForm()
    {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onNavigationItemSelected(new RoboMenuItem(ResourceIds.add_location));
        Intent open = shadowOf(main).getNextStartedActivity();
        while (open != null && !AddLocationActivity.class.getName().equals(open.getComponent().getClassName()))
            open = shadowOf(main).getNextStartedActivity();
        assertNotNull(open);
        AddLocationActivity form = Robolectric.buildActivity(AddLocationActivity.class, open).setup().get();
        ShadowLooper.idleMainLooper();
        return form;
    }

    /** An outline of three points drawn on the form's map picker, on the field east of the synced plots, and confirmed. */
    private static void drawOutline(AddLocationActivity form) throws InterruptedException
    {
        form.findViewById(ResourceIds.add_polygon).performClick();
        Intent mapIntent = shadowOf(form).getNextStartedActivity();
        assertEquals(MapActivity2.class.getName(), mapIntent.getComponent().getClassName());
        ActivityController<MapActivity2> picker = Robolectric.buildActivity(MapActivity2.class, mapIntent).setup();
        MapActivity2 map = picker.get();
        ShadowLooper.idleMainLooper();
        map.getGoogleMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(52.10, 5.14), 15));
        settle();
        tap(map.getWindow().getDecorView(), 100, 200);
        tap(map.getWindow().getDecorView(), 220, 200);
        tap(map.getWindow().getDecorView(), 160, 320);
        Thread.sleep(510);
        tap(map.findViewById(ResourceIds.confirm), 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        settle();
        picker.pause().stop().destroy();
        shadowOf(form).receiveResult(mapIntent, Activity.RESULT_OK, shadowOf(map).getResultIntent());
    }

    public static <T extends View> T first(View view, Class<T> type)
    {
        if (type.isInstance(view))
            return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null)
                return found;
        }
        return null;
    }

    public static void tap(View view, float x, float y)
    {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void presetDateFieldReportsItsDate()
    {
        // a date property shown with a preset value, as a saved record or the form's intent gives it
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(Styles.Tasker_Light);
        FrameLayout container = new FrameLayout(activity);
        PropertyField field = new PropertyField(7, "sown", "Sown", 1, 25, false, "", null, null, false);
        PropertyField.addField(activity, field, "86400000", container, container, activity.getLayoutInflater());
        assertEquals("86400000", field.getValue());
    }

    @Test
    public void formSavesALocationToSend() throws Exception
    {
        TaskerApp app = StartSyncTest.loginAndSync();
        AddLocationActivity form = openForm();
        ViewGroup root = form.findViewById(ResourceIds.rootLayout);
        View general = form.findViewById(ResourceIds.general);

        ((EditText) general.findViewById(ResourceIds.location_name).findViewById(ResourceIds.text_field)).setText("West block");
        general.findViewById(ResourceIds.grower).findViewById(ResourceIds.button).performClick();
        pick(root, 0);
        general.findViewById(ResourceIds.region).findViewById(ResourceIds.button).performClick();
        pick(root, 0);
        general.findViewById(ResourceIds.plot_group).findViewById(ResourceIds.button).performClick();
        pick(root, 0);
        general.findViewById(ResourceIds.main_from_date_layout).findViewById(ResourceIds.date_button).performClick();
        first(root.getChildAt(root.getChildCount() - 1), DatePicker.class).updateDate(2026, 2, 1);
        ShadowLooper.idleMainLooper();
        general.findViewById(ResourceIds.main_until_date_layout).findViewById(ResourceIds.date_button).performClick();
        first(root.getChildAt(root.getChildCount() - 1), DatePicker.class).updateDate(2026, 9, 1);
        ShadowLooper.idleMainLooper();

        View crops = form.findViewById(ResourceIds.crops_seasons);
        crops.findViewById(ResourceIds.crop_main_layout).findViewById(ResourceIds.button).performClick();
        pick(root, 4);
        crops.findViewById(ResourceIds.main_from_date_layout).findViewById(ResourceIds.date_button).performClick();
        first(root.getChildAt(root.getChildCount() - 1), DatePicker.class).updateDate(2026, 3, 1);
        ShadowLooper.idleMainLooper();

        // the plot's outline, drawn on the map
        drawOutline(form);
        EditText areaField = form.findViewById(ResourceIds.gis_location).findViewById(ResourceIds.area_text_layout)
                .findViewById(ResourceIds.text_field);
        String area = areaField.getText().toString();
        assertTrue(area, Double.parseDouble(area) > 0);
        // the user retypes the area, starting with the decimal point
        areaField.setText(".");
        areaField.setText(area);

        form.findViewById(ResourceIds.save).performClick();
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.bt_complete).performClick();
        ShadowLooper.idleMainLooper();
        // the dialog's sync sends the location to the server, then takes the server's flow, which brings it back
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(done instanceof AddLocationCompletedDialog);
        waitFor("the location back and the dialog completed", () -> added(app) != null && (form.getString(StringIds.completed)
                + "!").equals(((TextView) done.findViewById(ResourceIds.title)).getText().toString()));
        // what the form saved, under the id the server gave it
        GisLocation back = added(app);
        assertEquals(Long.valueOf(5), back.getParentId());
        String kept = new String(Files.readAllBytes(new File(StandInServerApp.server().getStoreDir(), "locations.txt").toPath()), "UTF-8");
        assertTrue("the plot group went to the server: " + kept, kept.contains("groupId:8"));
        assertNotNull(back.getStartTime());
        // the until date came back as the location's end, apart from its start
        assertTrue(back.getEndTime() > back.getStartTime());
        assertEquals(1, back.getPolygons().size());
        assertEquals("Tomato", back.getFieldInfo().getTitle());

        Thread.sleep(510);
        done.findViewById(ResourceIds.go_to_location).performClick();
        // the dialog fades out, then finishes the form and opens the map on the new location, drawn there
        for (int i = 0; i < 50 && !form.isFinishing(); i++)
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(form.isFinishing());
        Intent shown = shadowOf(form).getNextStartedActivity();
        assertEquals(MapActivity2.class.getName(), shown.getComponent().getClassName());
        MapActivity2 shownMap = Robolectric.buildActivity(MapActivity2.class, shown).setup().get();
        waitFor("the new plot drawn", () -> {
            boolean drawn = false;
            for (MapObject object : shownMap.getGoogleMap().getObjects())
                drawn |= object instanceof Polygon && ((Polygon) object).getPoints().containsAll(back.getPolygons().get(0).getPoints());
            return drawn;
        });
        settle();
    }

    @Test
    public void greenhouseOutlineStaysWhenItsSubTypeChanges() throws Exception
    {
        // the server lists a second greenhouse type, so the form offers the greenhouse's sub-types to choose from
        File locations = new File(StandInServerApp.data, "locations.txt");
        byte[] listed = Files.readAllBytes(locations.toPath());
        try {
            Files.write(locations.toPath(), new String(listed, StandardCharsets.UTF_8).replace("  locationTypeCml(id:15,",
                    "  locationTypeCml(id:2, typeCode:'PP2', parentTypeCode:'PP', typeName:'Tunnel', mainType:4),\n"
                    + "  locationTypeCml(id:15,").getBytes(StandardCharsets.UTF_8));
            StartSyncTest.loginAndSync();
            AddLocationActivity form = openForm();
            ViewGroup root = form.findViewById(ResourceIds.rootLayout);
            View general = form.findViewById(ResourceIds.general);
            general.findViewById(ResourceIds.location_type).findViewById(ResourceIds.button).performClick();
            pick(root, 1);
            assertEquals(form.getString(StringIds.greenhouse), ((EditText) general.findViewById(ResourceIds.location_type)
                    .findViewById(ResourceIds.text_field)).getText().toString());
            View subTypeField = general.findViewById(ResourceIds.location_sub_type);
            EditText subType = subTypeField.findViewById(ResourceIds.text_field);
            assertEquals("Glasshouse", subType.getText().toString());
            assertEquals(View.VISIBLE, subTypeField.findViewById(ResourceIds.button).getVisibility());

            drawOutline(form);
            View gis = form.findViewById(ResourceIds.gis_location);
            EditText areaField = gis.findViewById(ResourceIds.area_text_layout).findViewById(ResourceIds.text_field);
            String area = areaField.getText().toString();
            assertTrue(area, Double.parseDouble(area) > 0);

            subTypeField.findViewById(ResourceIds.button).performClick();
            pick(root, 1);
            assertEquals("Tunnel", subType.getText().toString());
            // the greenhouse drawn is still the form's, with its area
            assertEquals(View.VISIBLE, gis.findViewById(ResourceIds.location_view).getVisibility());
            assertEquals(area, areaField.getText().toString());
        } finally {
            Files.write(locations.toPath(), listed);
        }
    }
}
