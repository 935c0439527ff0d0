package com.welretix.tms.droid.tasker.plnex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.convert.Element;
import app.convert.ElementParser;
import app.convert.ElementRegistry;
import app.geo2.Locations;
import app.tags.TagLibrary;

import com.google.android.m4b.maps.model.LatLng;

import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.dashboard.MainActivity;
import com.welretix.tms.droid.tasker.flow.FlowActivity;
import com.welretix.tms.droid.tasker.flow.FlowController;
import com.welretix.tms.droid.tasker.flow.PendingBatchItem;
import com.welretix.tms.droid.tasker.flow.store.FlowDataManager;
import com.welretix.tms.droid.tasker.gis.MapActivity2;
import com.welretix.tms.droid.tasker.location.PolylineUtils;
import com.welretix.tms.droid.tasker.plnex.ui.PlanExecuteLayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

/**
 * A task on the map: the synced scouting task of the stand-in's plans file, tapped in the task list, opens the map
 * with the plan-execute layer, which shows the task's stop progress and opens the task's form from its Edit action.
 */
@RunWith(RobolectricTestRunner.class)
public class PlnexTaskMapTest
{
    @Test
    public void taskOpensItsMapWithThePlanLayer() throws Exception
    {
        String plans = new String(Files.readAllBytes(Paths.get("stubs/standin/server/data/plans.txt")), StandardCharsets.UTF_8);
        Element plan = new ElementParser(new TagLibrary(new ElementRegistry())).parseString(plans.replaceAll("(?m)^//.*$", ""));
        // the flow as the sync leaves it, prepared by the app as the dashboard starts it
        TaskerApp app = TaskerApp.getInstance();
        try (FileOutputStream out = app.openFileOutput("scantask_sync_main", 0)) {
            out.write(Files.readAllBytes(Paths.get("stubs/standin/server/data/flow.txt")));
        }
        Robolectric.buildActivity(MainActivity.class).setup();
        app.startPrepFlow(true);
        for (int i = 0; i < 200 && (app.getCurrentFlow() == null || !((FlowController) app.getCurrentFlow()).isLoaded()); i++) {
            Thread.sleep(50);
        }
        // the task's plot, as the flow sync delivers the locations
        String path = PolylineUtils.encodePolyline(Arrays.asList(new LatLng(52.10, 5.10), new LatLng(52.10, 5.12),
                new LatLng(52.12, 5.12), new LatLng(52.12, 5.10)));
        ((Locations) new ElementParser(new TagLibrary(new ElementRegistry())).parseString(
                "locations(l1:locationData(id:3001, code:'AL12', title:'Plot P-12', growerId:5, area:2.5, pathEncoded:'"
                        + path + "', center:latlng(lat:52.11, lng:5.11), locationSeason:locationSeason(crop:7, title:'Tomato')))"))
                .deliver(app.getListScreen(), app.getDataUpdateListener());
        app.getRequestListener().onResult(plan.getChildren());
        ShadowLooper.idleMainLooper();

        PlnexActivity tasks = Robolectric.buildActivity(PlnexActivity.class).setup().get();
        RecyclerView list = tasks.findViewById(ResourceIds.list_view_recycler);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        Thread.sleep(600);
        list.getChildAt(0).performClick();
        Intent opened = Shadows.shadowOf(tasks).getNextStartedActivity();
        assertEquals(MapActivity2.class.getName(), opened.getComponent().getClassName());

        MapActivity2 map = Robolectric.buildActivity(MapActivity2.class, opened).setup().get();
        ShadowLooper.idleMainLooper();
        assertNotNull(map.getLayer(PlanExecuteLayer.class.getName()));
        // the placebo path the sync made for the task has one stop
        assertEquals("0/1", ((TextView) map.findViewById(ResourceIds.progress_count)).getText().toString());

        // Edit (action 203) opens the task's form on its first stop
        Thread.sleep(600);
        ((ViewGroup) map.getWindow().getDecorView().findViewWithTag(203)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(FlowActivity.class.getName(), Shadows.shadowOf(map).getNextStartedActivity().getComponent().getClassName());

        // Complete (action 204), confirmed, stores the task's status as "dDone" for the sync and closes the map
        Thread.sleep(600);
        ((ViewGroup) map.getWindow().getDecorView().findViewWithTag(204)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.bt_complete).performClick();
        ShadowLooper.idleMainLooper();
        List<PendingBatchItem> stored = ((FlowDataManager) app.getScreenController()).getRecords();
        assertEquals(1, stored.size());
        assertEquals("1001", stored.get(0).getRecord().getAttribute("activity_id"));
        assertEquals("2", stored.get(0).getRecord().getAttribute("ptm"));
        assertTrue(map.isFinishing());
    }
}
