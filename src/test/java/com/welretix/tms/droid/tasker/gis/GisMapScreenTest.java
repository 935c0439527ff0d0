package com.welretix.tms.droid.tasker.gis;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.google.android.m4b.maps.GoogleMap;

import com.welretix.tms.droid.tasker.TaskerApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map screen as the app opens it: the app started as the dashboard starts it, the drawer's map intent. */
@RunWith(RobolectricTestRunner.class)
public class GisMapScreenTest {

    /**
     * Replaced before every test by startApp, so each test works on the application Robolectric
     * made for it.
     */
    private TaskerApp app;

    @Before
    public void startApp() {
        // The cast holds only while the test's application class is TaskerApp.
        app = (TaskerApp) RuntimeEnvironment.getApplication();
        // as the dashboard (MainActivity.onCreate) starts the app; the drawer's map item (TaskerApp.openMap) builds this intent
        app.initialize();
        // Comes after initialize, as the dashboard does it; the map screen below expects the
        // modules to be running.
        app.start();
    }

    /** Stops the app's modules as the app does on its way out, so none stays registered on this test's app. */
    @After
    public void stopApp() {
        app.stop();
    }

    @Test
    public void mapScreenOpensWithItsLayers() {
        Intent intent = MapActivity2.createIntent(app, "Map");
        ActivityController<MapActivity2> controller = Robolectric.buildActivity(MapActivity2.class, intent).setup();
        // Runs what setup posted to the main looper; the map's type and the screen's listeners are
        // only in place after that.
        ShadowLooper.idleMainLooper();
        MapActivity2 map = controller.get();
        // the map stand-in called onMapReady: the screen configured its map and registered its listeners
        assertNotNull(map.getGoogleMap());
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getGoogleMap().getMapType());
        // Takes the screen through its teardown here, so it is gone before stopApp stops the
        // modules it uses.
        controller.pause().stop().destroy();
    }

    /** With the permission held, a map opened as the app starts, before its location service is bound, starts GPS. */
    @Test
    public void mapOpenedBeforeTheLocationServiceBindsStartsGps() {
        // Granted and enabled before the screen is built, so both already hold when it starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ActivityController<MapActivity2> controller = Robolectric.buildActivity(MapActivity2.class,
                MapActivity2.createIntent(app, "Map")).setup();
        ShadowLooper.idleMainLooper();
        // Read on the app's provider, not the screen: the map turns on the app-wide GPS.
        assertTrue("GPS runs for the map", app.getLocationProvider().isEnabled());
        controller.pause().stop().destroy();
    }
}
