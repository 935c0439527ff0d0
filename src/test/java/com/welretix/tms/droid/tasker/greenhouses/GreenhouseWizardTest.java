package com.welretix.tms.droid.tasker.greenhouses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.bay.GutterConnectedGreenhouseSpecV1;
import app.bay.GutterSpec;
import com.google.android.m4b.maps.CameraUpdateFactory;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.Marker;
import com.google.android.material.textfield.TextInputLayout;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.StandInServerApp;
import com.welretix.tms.droid.tasker.StartSyncTest;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.gis.MapActivity2;
import com.welretix.tms.droid.tasker.gis.db.GisDataService;
import com.welretix.tms.droid.tasker.gis.layers.overlay.CropInfoDialog;
import com.welretix.tms.droid.tasker.greenhouses.defining.GreenHouseTypeActivity;
import com.welretix.tms.droid.tasker.greenhouses.defining.typedefine.ChooseGreenhouseTypeActivity;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.SchematicMapActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The define wizard from the crop info sheet's "add greenhouse" of a greenhouse location on the map: a type picked,
 * the baseline from two corners, the steps in the floating panel, the summary completed; the spec is stored with the
 * location and the schematic view opens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StandInServerApp.class)
public class GreenhouseWizardTest {

    private TaskerApp app;
    private MapActivity2 map;

    @After
    public void stopApp() {
        app.stop();
    }

    private static View find(View view, String className) {
        if (view.getClass().getName().equals(className)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), className);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps a marker where the map draws it. */
    private void tapMarker(Marker marker) {
        View canvas = find(map.getWindow().getDecorView(), "com.google.android.m4b.maps.MapCanvasView");
        Point at = map.getGoogleMap().getProjection().toScreenLocation(marker.getPosition());
        long now = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, at.x, at.y, 0));
        ShadowLooper.idleMainLooper();
    }

    private List<Marker> corners() {
        List<Marker> corners = new ArrayList<>();
        for (Object object : map.getGoogleMap().getObjects()) {
            if (object instanceof Marker && ((Marker) object).getTag() != null
                    && ((Marker) object).getTag().getClass().getSimpleName().equals("Absolute") && ((Marker) object).isVisible()) {
                corners.add((Marker) object);
            }
        }
        return corners;
    }

    private String step() {
        return ((TextView) map.findViewById(ResourceIds.text_step_progress)).getText().toString();
    }

    private void next() throws Exception {
        Thread.sleep(600);
        map.findViewById(ResourceIds.action_next_step).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void wizardSavesTheSpecAndOpensTheSchematicView() throws Exception {
        // the stand-in server's greenhouse 3004, as the first sync brings it
        app = StartSyncTest.loginAndSync();
        map = Robolectric.buildActivity(MapActivity2.class, MapActivity2.createIntent(app, "Map")).setup().get();
        map.getGoogleMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(52.0955, 5.101), 17));
        ShadowLooper.idleMainLooper();

        CropInfoDialog sheet = new CropInfoDialog(map, map.getPlaceById(3004), true);
        sheet.show();
        sheet.findViewById(ResourceIds.new_report).performClick();
        sheet.findViewById(ResourceIds.add_greenhouse).performClick();
        ShadowLooper.idleMainLooper();

        // 1: the type picker answers with a type
        Intent picker = shadowOf(map).getNextStartedActivityForResult().intent;
        assertEquals(ChooseGreenhouseTypeActivity.class.getName(), picker.getComponent().getClassName());
        GutterSpec type = new GutterSpec("t72", "Venlo", 8, 1, 2, 4);
        shadowOf(map).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("ag_greenhouse_data_key", type).putExtra("ag_green_house_type_key", 1));
        ShadowLooper.idleMainLooper();

        // 2: two adjacent corners make the baseline
        assertEquals("2/7", step());
        List<Marker> corners = corners();
        tapMarker(corners.get(0));
        tapMarker(corners().get(1));
        for (int s = 3; s <= 7; s++) {
            next();
            assertEquals(s + "/7", step());
            if (s == 5) {
                // the line corridor after the second post
                ((TextInputLayout) map.findViewById(ResourceIds.form_input)).getEditText().setText("2");
                Thread.sleep(600);
                map.findViewById(ResourceIds.submit_corridor).performClick();
            }
        }
        next();

        // the summary, completed
        Intent summary = shadowOf(map).getNextStartedActivityForResult().intent;
        assertEquals(GreenHouseTypeActivity.class.getName(), summary.getComponent().getClassName());
        GreenHouseTypeActivity created = Robolectric.buildActivity(GreenHouseTypeActivity.class, summary).setup().get();
        created.findViewById(ResourceIds.bt_complete).performClick();
        shadowOf(map).receiveResult(summary, Activity.RESULT_OK, shadowOf(created).getResultIntent());
        ShadowLooper.idleMainLooper();

        assertEquals(SchematicMapActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
        GutterConnectedGreenhouseSpecV1 stored = ((GisDataService) app.getListScreen()).findLocationById(3004L).getGreenhouseSpec();
        assertNotNull(stored);
        assertEquals("t72", stored.getGreenhouseType().getName());
        assertEquals(2, stored.getPostsToFirstCorridor());
        assertEquals(GutterConnectedGreenhouseSpecV1.CorridorType.ONE_CORRIDOR, stored.getCorridorType());
    }
}
