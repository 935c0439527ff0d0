package com.welretix.tms.droid.tasker;


import app.res.ViewIds;

import com.google.android.m4b.maps.model.LatLng;
import com.welretix.tms.droid.tasker.gis.db.GisDataService;
import com.welretix.tms.droid.tasker.gis.db.GisLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static com.welretix.tms.droid.tasker.StartLoginSyncTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A location the user added (as AddLocationActivity stores it) goes to the server's locations URL with the next sync. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInServerApp.class)
public class GisLocationSendTest {

    @Test
    public void addedLocationIsSentWithTheSync() throws Exception {
        // A source in the flow state marks the first sync as done.
        TaskerApp app = StartSyncTest.loginAndSync("demo",
                () -> ((TaskerApp) RuntimeEnvironment.getApplication()).getFlowState().getSource() != null);

        // In this app the list screen is the GisDataService store.
        GisDataService store = (GisDataService) app.getListScreen();
        GisLocation trap = new GisLocation();
        trap.setCode("TP");
        trap.setType(2);
        trap.setLabel("Trap by the gate");
        trap.setSummary("Grower Five");
        trap.setAccuracy(12f);
        trap.setCenter(new LatLng(52.1, 5.1));
        // The location is stored as unsent, so the count becomes 1.
        store.saveLocationToSend(trap);
        assertEquals(1, store.countUnsentLocations());

        // Clearing the flow brings on the next sync.
        app.getFlowState().clearFlow();
        // Both conditions must hold, so the sync has ended before the file is read.
        waitFor("the sync", () -> store.countUnsentLocations() == 0 && !app.flowSync.hasPendingSync());
        String sent = new String(Files.readAllBytes(new File(StandInServerApp.server().getStoreDir(), "locations.txt")
                .toPath()), StandardCharsets.UTF_8);
        // Only the label is checked, not the layout of the sent text.
        assertTrue(sent, sent.contains("Trap by the gate"));
    }
}
