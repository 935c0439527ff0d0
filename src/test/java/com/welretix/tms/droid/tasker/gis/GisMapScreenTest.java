package com.welretix.tms.droid.tasker.gis;

import android.content.ComponentName;
import android.content.Intent;

import com.google.android.m4b.maps.GoogleMap;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.location.LocationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The map screen as the app opens it: the app started as the dashboard starts it, the drawer's map intent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GisTestApplication.class)
public class GisMapScreenTest {

    @Test
    public void mapScreenOpensWithItsLayers() {
        TaskerApp app = (TaskerApp) RuntimeEnvironment.getApplication();
        // as the dashboard (MainActivity.onCreate) starts the app; the drawer's map item (TaskerApp.openMap) builds this intent
        // Robolectric hands a bound service's binder only when told: the one LocationService gives
        LocationService service = Robolectric.buildService(LocationService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationService.class),
                service.onBind(new Intent(app, LocationService.class)));
        app.initialize();
        app.start3();
        Intent intent = MapActivity2.createIntent(app, "Map");
        ActivityController<MapActivity2> controller = Robolectric.buildActivity(MapActivity2.class, intent).setup();
        ShadowLooper.idleMainLooper();
        MapActivity2 map = controller.get();
        // the map stand-in called onMapReady: the screen configured its map and registered its listeners
        assertNotNull(map.getGoogleMap());
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getGoogleMap().getMapType());
        controller.pause().stop().destroy();
    }
}
