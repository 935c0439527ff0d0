package com.welretix.tms.droid.tasker.greenhouses;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.gis.db.GisDataService;
import com.welretix.tms.droid.tasker.greenhouses.defining.GreenHouseType;
import com.welretix.tms.droid.tasker.greenhouses.defining.GreenHouseTypeActivity;
import com.welretix.tms.droid.tasker.greenhouses.defining.g.GreenhouseTypeHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import app.bay.GutterConnectedGreenhouseSpecV1;
import app.bay.GutterSpec;
import app.res.ServiceManager;

/**
 * The greenhouse created summary (type screen, mode 3): back returns not completed (the wizard test completes it).
 */
@RunWith(RobolectricTestRunner.class)
public class GreenhouseCreatedSummaryTest {

    private GisDataService data;

    @Before
    public void setUp() {
        TaskerApp app = (TaskerApp) RuntimeEnvironment.getApplication();
        app.initialize();
        app.start();
        // Lets the tasks the started modules posted finish before the data module is looked up.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        data = ServiceManager.getInstance().getModule(GisDataService.class);
    }

    /**
     * The summary's intent as the wizard hands it over: mode 3, and a holder with the type and the
     * spec's bytes.
     */
    private static Intent created(boolean complete) throws Exception {
        GutterSpec gutters = new GutterSpec();
        // This name is what the store is searched for at the end, so an empty result means this
        // spec was not stored.
        gutters.setName("id-summary");
        gutters.setType("Venlo");
        gutters.setSpan(8);
        gutters.setCount(2);
        GutterConnectedGreenhouseSpecV1 spec = new GutterConnectedGreenhouseSpecV1()
                .setGreenhouseType(gutters)
                .setCorridorType(GutterConnectedGreenhouseSpecV1.CorridorType.ONE_CORRIDOR)
                .setBays(new ArrayList<>(), new ArrayList<>())
                .setBayAboveCorridor("1", true, 1).setBayBeneathCorridor("1", true, 1)
                .setLineAboveCorridor("1", true, 1).setLineBeneathCorridor("1", true, 1);
        spec.setName("7001");

        GreenHouseType type = new GreenHouseType();
        type.setLabel("North house");
        type.setKey("Grower A");
        // The test passes true, yet back must still report not completed.
        type.setComplete(complete);
        GreenhouseTypeHolder holder = new GreenhouseTypeHolder();
        holder.setType(type);
        holder.setBytes(spec.toBytes());
        // The extra keys are plain strings and must match the ones the type screen reads.
        return new Intent().putExtra("ag_greenhouse_possible_types_key", 3).putExtra("ag_greenhouse_data_key", holder);
    }

    @Test
    public void backReturnsNotCompletedAndStoresNothing() throws Exception {
        GreenHouseTypeActivity a = Robolectric.buildActivity(GreenHouseTypeActivity.class, created(true)).setup().get();
        a.findViewById(ResourceIds.iv_arrow_back).performClick();
        ShadowActivity shadow = Shadows.shadowOf(a);
        assertTrue(a.isFinishing());
        // The default is true, so a missing extra fails too; only an explicit false passes.
        assertFalse(shadow.getResultIntent().getBooleanExtra("ag_greenhouse_completed_key", true));
        assertNull(data.findGreenhouseType("id-summary"));
    }
}
