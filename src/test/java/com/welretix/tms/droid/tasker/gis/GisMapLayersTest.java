package com.welretix.tms.droid.tasker.gis;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.convert.Element;
import app.convert.ElementParser;
import app.convert.ElementRegistry;
import app.geo2.Locations;
import app.tags.TagLibrary;
import com.google.android.libraries.places.api.Places;
import com.google.android.m4b.maps.CameraUpdateFactory;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.Marker;
import com.google.android.m4b.maps.model.MapObject;
import com.welretix.droid.views.ClickableTagButton;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.location.LocationService;
import com.welretix.tms.droid.tasker.location.PolylineUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map's layers on the screen the drawer opens, over plots the sync delivered. */
@RunWith(RobolectricTestRunner.class)
public class GisMapLayersTest {

    private TaskerApp app;
    private ActivityController<MapActivity2> controller;

    @Before
    public void startApp() throws Exception {
        app = (TaskerApp) RuntimeEnvironment.getApplication();
        LocationService service = Robolectric.buildService(LocationService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationService.class),
                service.onBind(new Intent(app, LocationService.class)));
        app.initialize();
        app.start3();
        String path = PolylineUtils.encodePolyline(Arrays.asList(new LatLng(52.10, 5.10), new LatLng(52.10, 5.12),
                new LatLng(52.12, 5.12), new LatLng(52.12, 5.10)));
        Element flow = new ElementParser(new TagLibrary(new ElementRegistry())).parseString(
                "flow(locs:locations(l11:locationData(id:11, code:'AL11', title:'North plot', containerTitle:'Grower Five', growerId:5,"
                        + " area:2.5, pathEncoded:'" + path + "', center:latlng(lat:52.11, lng:5.11),"
                        + " locationSeason:locationSeason(crop:7, title:'Potato', cropCode:'POT', color:'33aa33')), s1:seasonYear(id:1, name:'2026')))");
        ((Locations) flow.getFirstChildNamed("locations")).deliver(app.getListScreen(), app.getDataUpdateListener());
    }

    @After
    public void stopApp() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        app.stop();
    }

    private MapActivity2 openMap(Intent intent) throws Exception {
        controller = Robolectric.buildActivity(MapActivity2.class, intent).setup();
        settle();
        controller.get().getGoogleMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(52.11, 5.11), 14));
        settle();
        return controller.get();
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    private static ClickableTagButton button(View root, int id) {
        if (root instanceof ClickableTagButton && Integer.valueOf(id).equals(root.getTag())) {
            return (ClickableTagButton) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ClickableTagButton found = button(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String typeAndTakeFirst(MapActivity2 map, String text) throws Exception {
        EditText bar = map.findViewById(ResourceIds.search_bar);
        // a touch on the bar gives back the typed query in place of the chosen result's label
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        bar.setText(text);
        settle();
        RecyclerView results = map.findViewById(ResourceIds.recycler);
        results.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        results.layout(0, 0, 480, 800);
        for (int i = 0; i < results.getChildCount(); i++) {
            View row = results.getChildAt(i);
            if (row.findViewById(ResourceIds.sub_item_name).getVisibility() == View.VISIBLE) {
                String label = ((TextView) row.findViewById(ResourceIds.title)).getText().toString();
                row.performClick();
                settle();
                return label;
            }
        }
        return null;
    }

    /** Search finds a synced plot, typed decimal and degree-minute-second coordinates, and places of the places file. */
    @Test
    public void searchFindsPlotsCoordinatesAndPlaces() throws Exception {
        File places = new File(app.getFilesDir(), "places.json");
        Files.write(places.toPath(), "[{\"id\":\"p1\",\"name\":\"Wageningen\",\"lat\":51.97,\"lng\":5.66}]"
                .getBytes(StandardCharsets.UTF_8));
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(Places.PLACES_FILE_SETTING, places.getPath()).commit();
        MapActivity2 map = openMap(MapActivity2.createIntent(app, "Map"));
        button(map.getWindow().getDecorView(), ResourceIds.map_search_button_id).performClick();
        settle();
        GoogleMap googleMap = map.getGoogleMap();

        assertEquals("North plot", typeAndTakeFirst(map, "north"));
        assertEquals(52.11, googleMap.getCameraPosition().target.latitude, 1e-3);

        typeAndTakeFirst(map, "51.5, 4.25");
        assertEquals(51.5, googleMap.getCameraPosition().target.latitude, 1e-6);
        assertEquals(4.25, googleMap.getCameraPosition().target.longitude, 1e-6);

        typeAndTakeFirst(map, "52°6'36\"N 5°6'36\"E");
        assertEquals(52.11, googleMap.getCameraPosition().target.latitude, 1e-6);

        assertEquals("Wageningen", typeAndTakeFirst(map, "wagen"));
        assertEquals(51.97, googleMap.getCameraPosition().target.latitude, 1e-6);
        boolean pin = false;
        for (MapObject object : googleMap.getObjects()) {
            pin |= object instanceof Marker && ((Marker) object).getPosition().longitude == 5.66;
        }
        assertTrue("a pin marks the place", pin);
    }
}
