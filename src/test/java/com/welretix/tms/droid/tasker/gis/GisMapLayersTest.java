package com.welretix.tms.droid.tasker.gis;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import app.res.ServiceManager;
import app.camera.capture.DisplayUtils;
import com.google.android.libraries.places.api.Places;
import com.google.android.m4b.maps.CameraUpdateFactory;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.Polygon;
import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.Circle;
import com.google.android.m4b.maps.model.GroundOverlay;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.Marker;
import com.google.android.m4b.maps.model.MapObject;
import com.google.android.m4b.maps.model.Polyline;
import com.welretix.droid.views.ClickableTagButton;
import com.welretix.tms.droid.tasker.ColorRes;
import com.welretix.tms.droid.tasker.StandInServerApp;
import com.welretix.tms.droid.tasker.StartSyncTest;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.gis.layers.DefinePointLayer;
import com.welretix.tms.droid.tasker.gis.layers.overlays.HandleView;
import com.welretix.tms.droid.tasker.management.AddLocationTest;
import com.welretix.tms.droid.tasker.gis.layers.DefinePolygonLayer;
import com.welretix.tms.droid.tasker.gis.layers.FormPathLayer;
import com.welretix.tms.droid.tasker.gis.layers.ScoutingPathLayer;
import com.welretix.tms.droid.tasker.gis.db.GisDataService;
import com.welretix.tms.droid.tasker.gis.db.GisLocation;
import com.welretix.tms.droid.tasker.gis.layers.overlay.CropInfoDialog;
import com.welretix.tms.droid.tasker.location.LocationService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map's layers on the screen the drawer opens, over the stand-in server's plots that the first sync delivered. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInServerApp.class)
public class GisMapLayersTest {

    private TaskerApp app;
    private ActivityController<MapActivity2> controller;

    @Before
    public void startApp() throws Exception {
        app = StartSyncTest.loginAndSync();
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
        // the first camera idle shows all plots (no saved camera); then the test's view
        controller.get().getGoogleMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(52.08, 5.11), 13));
        settle();
        controller.get().getGoogleMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(52.08, 5.11), 13));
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

    private static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || (root instanceof TextView
                && text.equals(((TextView) root).getText().toString())))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    /** A view's place in the window. */
    private static Rect bounds(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** A finger's tap on the map view at a place (held long enough, a long-press). */
    private static void tap(MapActivity2 map, LatLng at) throws Exception {
        tap(map, at, 50);
    }

    private static void tap(MapActivity2 map, LatLng at, long hold) throws Exception {
        View view = map.findViewById(ResourceIds.mapView);
        while (view instanceof ViewGroup) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        Point point = map.getGoogleMap().getProjection().toScreenLocation(at);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point.x, point.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + hold, MotionEvent.ACTION_UP, point.x, point.y, 0));
        settle();
    }

    /** A finger's press on an image button (they click on release, after the app's click throttle). */
    public static void press(View button) throws Exception {
        Thread.sleep(600);
        button.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private static String typeAndTakeFirst(MapActivity2 map, String text) throws Exception {
        EditText bar = map.findViewById(ResourceIds.search_bar);
        // a touch on the bar gives back the typed query in place of the chosen result's label
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        bar.setText(text);
        settle();
        RecyclerView results = map.findViewById(ResourceIds.recycler);
        assertTrue("the typed text and its results show", bar.isShown() && results.isShown());
        results.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        results.layout(0, 0, 480, 800);
        for (int i = 0; i < results.getChildCount(); i++) {
            View row = results.getChildAt(i);
            if (row.findViewById(ResourceIds.sub_item_name).getVisibility() == View.VISIBLE) {
                TextView title = row.findViewById(ResourceIds.title);
                // the result's name reads on the light list
                assertTrue(ColorUtils.calculateContrast(title.getCurrentTextColor(),
                        map.getColor(ColorRes.darker_transparent_white) | Color.BLACK) >= 4.5);
                String label = title.getText().toString();
                row.performClick();
                settle();
                return label;
            }
        }
        return null;
    }

    /**
     * The synced locations in the GIS store with what their named children carry (the sync writes the received flow
     * out and parses it again): the plot's centre, crop season and path, the greenhouse's spec, the season years; on
     * the map the plots' outlines and a plot's name at its centre, drawn at its text's size, also zoomed in and
     * out to the plots' zoom.
     */
    @Test
    public void syncedLocationsFillTheStoreAndShowOnTheMap() throws Exception {
        GisDataService store = (GisDataService) app.getListScreen();
        GisLocation plot = store.findLocationByCode("AL11");
        assertEquals("P-12", plot.getLabel());
        assertEquals(new LatLng(52.11, 5.11), plot.getCenter());
        assertEquals("Potato", plot.getFieldInfo().getTitle());
        assertEquals(3, store.findPathById(21L).getStopNumber());
        assertEquals(90f, store.findLocationById(3004L).getGreenhouseSpec().getBaseline().getDirection(), 1e-3);
        assertEquals("Venlo", store.findLocationById(3004L).getGreenhouseSpec().getGreenhouseType().getType());
        assertEquals(Arrays.asList("2026"), store.getSeasonYears());

        MapActivity2 map = openMap(MapActivity2.createIntent(app, "Map"));
        assertEquals("the plots' and the greenhouse's outlines", 4, shown(map, Polygon.class).size());
        // at 13, zoomed in, and zoomed out to 11, the plots' zoom (their marker shows below it)
        for (float zoom : new float[] {13, 15, 11}) {
            map.getGoogleMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(52.08, 5.11), zoom));
            settle();
            GroundOverlay label = null;
            for (GroundOverlay name : shown(map, GroundOverlay.class)) {
                label = name.getPosition().equals(new LatLng(52.08, 5.11)) ? name : label;
            }
            assertNotNull("plot P-14's name at its centre", label);
            double pixels = label.getWidth() / map.getGoogleMap().getProjection().metersPerPixel(52.08);
            assertEquals("the name's picture at its size", label.getImage().getBitmap().getWidth(), pixels, 1);
        }
        assertEquals("at 11 the outlines", 4, shown(map, Polygon.class).size());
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
        // the legend opened and closed first
        button(map.getWindow().getDecorView(), ResourceIds.legend_action_bar_button_id).performClick();
        settle();
        map.findViewById(ResourceIds.close).performClick();
        settle();
        button(map.getWindow().getDecorView(), ResourceIds.map_search_button_id).performClick();
        settle();
        // the bar and the result rows are clear of the side buttons
        Rect side = bounds(button(map.getWindow().getDecorView(), ResourceIds.collapse_able_side_bar_button_id));
        side.union(bounds(map.findViewById(ResourceIds.side_action_bar_layout)));
        assertFalse(Rect.intersects(bounds(map.findViewById(ResourceIds.search_bar)), side));
        assertFalse(Rect.intersects(bounds(map.findViewById(ResourceIds.recycler)), side));
        // the filter chips fit the bar, the last one reads whole
        RecyclerView filters = map.findViewById(ResourceIds.search_filters);
        View chip = filters.getChildAt(filters.getChildCount() - 1);
        assertEquals("Places", ((TextView) chip.findViewById(ResourceIds.filter_text)).getText().toString());
        assertTrue(chip.getRight() <= filters.getWidth());
        GoogleMap googleMap = map.getGoogleMap();
        // one letter typed: no results yet, the bar still shows it and the filters
        EditText bar = map.findViewById(ResourceIds.search_bar);
        bar.setText("p");
        settle();
        assertTrue(bar.isShown() && filters.isShown());

        assertEquals("P-12", typeAndTakeFirst(map, "p-12"));
        assertEquals(52.11, googleMap.getCameraPosition().target.latitude, 1e-3);

        typeAndTakeFirst(map, "51.5, 4.25");
        assertEquals(51.5, googleMap.getCameraPosition().target.latitude, 1e-6);
        assertEquals(4.25, googleMap.getCameraPosition().target.longitude, 1e-6);

        typeAndTakeFirst(map, "52°6'36\"N 5°6'36\"E");
        assertEquals(52.11, googleMap.getCameraPosition().target.latitude, 1e-6);
        // a longitude goes to 180 degrees
        typeAndTakeFirst(map, "35°41'22\"N 139°41'30\"E");
        assertEquals(139.691667, googleMap.getCameraPosition().target.longitude, 1e-6);

        assertEquals("Wageningen", typeAndTakeFirst(map, "wagen"));
        assertEquals(51.97, googleMap.getCameraPosition().target.latitude, 1e-6);
        boolean pin = false;
        for (MapObject object : googleMap.getObjects()) {
            pin |= object instanceof Marker && ((Marker) object).getPosition().longitude == 5.66;
        }
        assertTrue("a pin marks the place", pin);
        // a tap on the pin shows the place's sheet
        tap(map, new LatLng(51.97, 5.66));
        TextView title = map.findViewById(ResourceIds.location_title);
        assertTrue("the place's sheet shows", title.isShown());
        assertEquals("Wageningen", title.getText().toString());
    }

    /** The legend lists the synced crop and filters the map by it; a tap on the plot opens its crop sheet. */
    @Test
    public void legendFiltersAndPlotTapShowsCropSheet() throws Exception {
        MapActivity2 map = openMap(MapActivity2.createIntent(app, "Map"));
        ClickableTagButton filter = button(map.getWindow().getDecorView(), ResourceIds.legend_action_bar_button_id);
        filter.performClick();
        settle();
        layout(map.getWindow().getDecorView());
        TextView early = find(map.findViewById(ResourceIds.crops), TextView.class, "Early");
        assertNotNull("the legend lists the plot's crop", early);
        assertTrue("the crop's name is drawn", early.getWidth() > 0 && early.getHeight() > 0);
        ((View) early.getParent()).performClick();
        settle();
        int shown = 0;
        for (MapObject object : map.getGoogleMap().getObjects()) {
            if (object instanceof Polygon) {
                assertEquals(Color.parseColor("#33aa33"), ((Polygon) object).getFillColor());
                shown++;
            }
        }
        assertEquals("only the potato plots are left", 2, shown);
        map.findViewById(ResourceIds.close).performClick();
        settle();

        tap(map, new LatLng(52.105, 5.105));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof CropInfoDialog);
        assertEquals("P-12", ((TextView) sheet.findViewById(ResourceIds.plot_id)).getText().toString());
        assertEquals("Green Acres", ((TextView) sheet.findViewById(ResourceIds.mapNblGrower)).getText().toString());
        assertEquals("Potato", ((TextView) sheet.findViewById(ResourceIds.mapNblCrop)).getText().toString());
    }

    /** Add location's pickers: a tapped point, and a polygon of tapped corners, go back as the activity's result. */
    @Test
    public void pickedPointAndDrawnPolygonAreReturned() throws Exception {
        ArrayList<String> layers = MapActivity2.defaultLayerNames();
        layers.add(DefinePointLayer.class.getName());
        Intent intent = new Intent(app, MapActivity2.class).putExtra("layers", layers.toArray(new String[0]))
                .putExtra("save_load_last_location", false);
        MapActivity2 map = openMap(intent);
        tap(map, new LatLng(52.09, 5.13));
        press(map.findViewById(ResourceIds.confirm));
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        LatLng point = DefinePointLayer.parsePoints(shadowOf(map).getResultIntent()).get(0).get(0);
        assertEquals(52.09, point.latitude, 1e-3);
        assertEquals(5.13, point.longitude, 1e-3);
        controller.pause().stop().destroy();

        layers.set(layers.size() - 1, DefinePolygonLayer.class.getName());
        map = openMap(intent.putExtra("layers", layers.toArray(new String[0])));
        LatLng[] corners = {new LatLng(52.085, 5.13), new LatLng(52.085, 5.14), new LatLng(52.095, 5.14)};
        for (LatLng corner : corners) {
            tap(map, corner);
        }
        press(map.findViewById(ResourceIds.confirm));
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        ArrayList<LatLng> polygon = DefinePolygonLayer.readPolygons(shadowOf(map).getResultIntent()).get(0);
        assertEquals(corners[2].longitude, polygon.get(2).longitude, 1e-3);
        assertEquals("closed ring", polygon.get(0), polygon.get(polygon.size() - 1));
        controller.pause().stop().destroy();

        // two polygons; the first picked again, a corner taken off and another tapped in; then the second picked
        map = openMap(intent);
        for (LatLng corner : corners) {
            tap(map, corner);
        }
        press(map.findViewById(ResourceIds.add_polygon));
        for (LatLng corner : new LatLng[] {new LatLng(52.07, 5.09), new LatLng(52.07, 5.10), new LatLng(52.075, 5.10)}) {
            tap(map, corner);
        }
        tap(map, new LatLng(52.088, 5.138));
        View overlay = (View) find(map.getWindow().getDecorView(), HandleView.class, null).getParent();
        int[] at = new int[2];
        overlay.getLocationOnScreen(at);
        Point handle = map.getGoogleMap().getProjection().toScreenLocation(corners[2]);
        // the corner's handle, then its delete icon above it
        AddLocationTest.tap(overlay, at[0] + handle.x, at[1] + handle.y);
        AddLocationTest.tap(overlay, at[0] + handle.x, at[1] + handle.y - 4 * DisplayUtils.dpToPx(15));
        tap(map, new LatLng(52.095, 5.145));
        tap(map, new LatLng(52.071, 5.099));
        tap(map, new LatLng(52.065, 5.10));
        press(map.findViewById(ResourceIds.confirm));
        ArrayList<ArrayList<LatLng>> polygons = DefinePolygonLayer.readPolygons(shadowOf(map).getResultIntent());
        assertEquals("the first with its new corner", 5.145, polygons.get(0).get(2).longitude, 1e-3);
        assertEquals("the tapped corner goes to the picked polygon", 5, polygons.get(1).size());
    }

    /** A second polygon begun with only two corners when the user confirms is no polygon, and is not returned. */
    @Test
    public void twoCornersConfirmedAreNoPolygon() throws Exception {
        ArrayList<String> layers = MapActivity2.defaultLayerNames();
        layers.add(DefinePolygonLayer.class.getName());
        MapActivity2 map = openMap(new Intent(app, MapActivity2.class).putExtra("layers", layers.toArray(new String[0]))
                .putExtra("save_load_last_location", false));
        for (LatLng corner : new LatLng[] {new LatLng(52.085, 5.13), new LatLng(52.085, 5.14), new LatLng(52.095, 5.14),
                null, new LatLng(52.07, 5.09), new LatLng(52.07, 5.10)}) {
            if (corner == null) press(map.findViewById(ResourceIds.add_polygon)); else tap(map, corner);
        }
        press(map.findViewById(ResourceIds.confirm));
        assertEquals(1, DefinePolygonLayer.readPolygons(shadowOf(map).getResultIntent()).size());
    }

    /** The polygon picker as a flow opens it, with a reference polygon from the flow's data: the map shows it. */
    @Test
    public void polygonPickerShowsTheFlowsReferencePolygons() throws Exception {
        ArrayList<String> layers = MapActivity2.defaultLayerNames();
        layers.add(DefinePolygonLayer.class.getName());
        MapActivity2 map = openMap(new Intent(app, MapActivity2.class).putExtra("layers", layers.toArray(new String[0]))
                .putExtra("extraPolygons", 1).putExtra("extraPolygons0", "Neighbour;52.07,5.13;52.07,5.15;52.09,5.15"));
        boolean shown = false;
        for (MapObject object : map.getGoogleMap().getObjects()) {
            shown |= object instanceof Polygon && object.isVisible()
                    && ((Polygon) object).getPoints().contains(new LatLng(52.07, 5.15));
        }
        assertTrue("the reference polygon is drawn", shown);
    }

    /** Zoomed out, the plots join in one cluster marker; a tap on it zooms in to them. */
    @Test
    public void zoomedOutPlotsClusterAndATapZoomsIn() throws Exception {
        MapActivity2 map = openMap(MapActivity2.createIntent(app, "Map"));
        map.getGoogleMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(52.08, 5.11), 6));
        settle();
        Marker cluster = null;
        for (MapObject object : map.getGoogleMap().getObjects()) {
            if (object instanceof Marker && object.isVisible()) {
                assertTrue("one cluster for all plots", cluster == null);
                cluster = (Marker) object;
            }
        }
        assertNotNull(cluster);
        tap(map, cluster.getPosition());
        assertTrue("zoomed in to the cluster", map.getGoogleMap().getCameraPosition().zoom > 9);
    }

    /**
     * A flow's path map opened at the app's start, before the location service is bound: the synced path's stops
     * show, and the permission granted at the prompt starts GPS.
     */
    @Test
    public void scoutingPathStopsShowAndGpsStartsAtThePrompt() throws Exception {
        MapActivity2 map = openPathMapWithGps();
        map.getGoogleMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(52.11, 5.11), 16));
        settle();
        int stops = 0;
        for (MapObject object : map.getGoogleMap().getObjects()) {
            stops += object instanceof Circle ? 1 : 0;
        }
        assertEquals("3 stops, each an inner and an outer circle", 6, stops);

        assertTrue("GPS runs for the map", app.getLocationProvider().isEnabled());
    }

    private MapActivity2 openPathMapWithGps() throws Exception {
        LocationManager gps = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // as FlowActivity.openPathMap opens it for the plot's path
        ArrayList<String> layers = MapActivity2.defaultLayerNames();
        layers.add(FormPathLayer.class.getName());
        layers.add(ScoutingPathLayer.class.getName());
        MapActivity2 map = openMap(new Intent(app, MapActivity2.class).putExtra("layers", layers.toArray(new String[0]))
                .putExtra("plot_id", 3001L).putExtra("path_id", new long[]{21}).putExtra("closest_stop_distance", true)
                .putExtra("terrace_allow_report", false));
        // the user answers the prompt later, once the app's services are bound
        for (int i = 0; i < 40 && ServiceManager.getInstance().getService(LocationService.class) == null; i++) {
            settle();
        }
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        map.onRequestPermissionsResult(4, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        return map;
    }

    /** A GPS fix heading the given way, as the device's GPS gives it. */
    private void gpsFix(double latitude, double longitude, float bearing) throws Exception {
        Location fix = StartSyncTest.fixAt(latitude, longitude);
        fix.setBearing(bearing);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        settle();
    }

    /**
     * On the path map a GPS fix shows the user's dot and the distance to the nearest stop; centred on the user, the
     * map follows the user's position and heading.
     */
    @Test
    public void gpsFixShowsTheUserAndTheNearestStopsDistance() throws Exception {
        // the dot pulses for ever: frames come only as the clock advances, so the looper can go idle
        ShadowChoreographer.setPaused(true);
        // the bottom bar's first text fades in: frames a tenth of a second apart
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(100));
        MapActivity2 map = openPathMapWithGps();
        map.getGoogleMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(52.106, 5.106), 16));
        settle();
        gpsFix(52.1055, 5.1052, 0);
        int dot = 0;
        for (MapObject object : map.getGoogleMap().getObjects()) {
            dot += object instanceof GroundOverlay
                    && ((GroundOverlay) object).getPosition().equals(new LatLng(52.1055, 5.1052)) ? 1 : 0;
        }
        assertEquals("the dot's circles", 3, dot);
        // stop 1 (52.105, 5.105) is nearest; the path's middle (stop 2) is some 600 m away
        assertEquals("57.3 m from stop 1", ((TextView) map.findViewById(ResourceIds.bottom_title)).getText().toString());

        button(map.getWindow().getDecorView(), ResourceIds.user_location_side_bar_button_id).performClick();
        settle();
        gpsFix(52.105, 5.106, 30);
        CameraPosition camera = map.getGoogleMap().getCameraPosition();
        assertEquals(new LatLng(52.105, 5.106), camera.target);
        assertEquals(30, camera.bearing, 1e-3);
    }

    /** The map's shown objects of a type. */
    private static <T extends MapObject> ArrayList<T> shown(MapActivity2 map, Class<T> type) {
        ArrayList<T> found = new ArrayList<>();
        for (MapObject object : map.getGoogleMap().getObjects()) {
            if (type.isInstance(object) && object.isVisible()) {
                found.add(type.cast(object));
            }
        }
        return found;
    }

    private static int circlesAt(MapActivity2 map, LatLng center) {
        int n = 0;
        for (Circle circle : shown(map, Circle.class)) {
            n += circle.getCenter().equals(center) ? 1 : 0;
        }
        return n;
    }

    /**
     * A long-press sets a destination; a tap on it draws the way there from the user, which follows the user's fixes,
     * and cancel clears it. A fix inside a stop's radius swaps the stop's circles for a pulse (the hot spot).
     */
    @Test
    public void navigationToALongPressedPlaceAndAStopsHotSpot() throws Exception {
        ShadowChoreographer.setPaused(true);
        // the bottom bar's text fades in 250 ms: frames a tenth of a second apart
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(100));
        MapActivity2 map = openPathMapWithGps();
        map.getGoogleMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(52.106, 5.106), 16));
        settle();
        gpsFix(52.1055, 5.1052, 0);
        LatLng place = new LatLng(52.107, 5.108);
        tap(map, place, 1000);
        LatLng destination = shown(map, Marker.class).get(0).getPosition();
        assertEquals(place.longitude, destination.longitude, 1e-4);
        tap(map, place);
        ArrayList<Polyline> lines = shown(map, Polyline.class);
        Polyline way = lines.get(lines.size() - 1);
        assertEquals(Arrays.asList(new LatLng(52.1055, 5.1052), destination), way.getPoints());
        assertEquals("the end marker", destination, shown(map, Marker.class).get(0).getPosition());
        TextView text = map.findViewById(ResourceIds.bottom_title);
        assertEquals("253.9 m from destination", text.getText().toString());

        LatLng stop = new LatLng(52.105, 5.105);
        assertEquals(2, circlesAt(map, stop));
        gpsFix(52.10504, 5.10505, 0);
        assertEquals(new LatLng(52.10504, 5.10505), way.getPoints().get(0));
        assertEquals("the pulse's one circle in place of the stop's two", 1, circlesAt(map, stop));

        press(button(map.getWindow().getDecorView(), ResourceIds.navigation_side_bar_button_id));
        settle();
        assertTrue(way.isRemoved() && shown(map, Marker.class).isEmpty());
        assertTrue(text.getText().toString().endsWith("from stop 1"));
    }
}
