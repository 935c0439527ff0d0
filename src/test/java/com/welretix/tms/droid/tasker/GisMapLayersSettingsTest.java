package com.welretix.tms.droid.tasker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.res.ViewIds;
import com.google.android.m4b.maps.CameraUpdateFactory;
import com.google.android.m4b.maps.model.GroundOverlay;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.MapObject;
import com.welretix.droid.views.ClickableTagButton;
import com.welretix.droid.settings.AppSettings;
import com.welretix.tms.droid.tasker.gis.MapActivity2;
import com.welretix.tms.droid.tasker.gis.MapLayersActivity;
import com.welretix.tms.droid.tasker.gis.db.GisDataService;
import com.welretix.tms.droid.tasker.gis.layers.MapLayerImagesDownloadService;
import com.welretix.tms.droid.tasker.greenhouses.SchematicMapTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import static com.welretix.tms.droid.tasker.StartLoginSyncTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Map layers: the user's setup downloads the growers' satellite images; turned off on the settings screen, they go. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInServerApp.class)
public class GisMapLayersSettingsTest {

    /** Logged in and synced: growers 5 and 6 have plots; the stand-in serves an image of each grower. */
    private static TaskerApp loginWithTwoGrowers() throws Exception {
        TaskerApp app = StartSyncTest.loginAndSync();
        // the app server's address has its "/mobile" part; the imagery host is this machine's stand-in too
        String base = AppSettings.getInstance().getString(StringIds.pref_url_base_id);
        // The base must end in "/", since the appended parts have no leading slash; for example,
        // ".../" becomes ".../mobile/" and ".../maps/".
        AppSettings.getInstance().putString(StringIds.pref_url_base_id, base + "mobile/");
        AppSettings.getInstance().putString(R.string.pref_imagery_url_id, base + "maps/");
        return app;
    }

    /**
     * Native graphics, so the bitmaps drawn below hold real pixels that can be compared.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void downloadedImagesFollowTheSettings() throws Exception {
        TaskerApp app = loginWithTwoGrowers();
        // the user's map layers setup (from the login) turned auto download on for all growers and started it
        GisDataService store = (GisDataService) app.getListScreen();
        runDownload(app);
        waitFor("the images", () -> store.getLayerIdSet().size() == 2);
        assertEquals(new HashSet<>(Arrays.asList(301L, 302L)), store.getLayerIdSet());

        // on the map: the layers button, the image type shown with its palette's scale, a tap on the plot shows its image
        ActivityController<MapActivity2> controller = Robolectric.buildActivity(MapActivity2.class,
                MapActivity2.createIntent(app, "Map")).setup();
        MapActivity2 map = controller.get();
        // Each pass idles a second, then centres the map near the plot at zoom 14, so the plot's
        // point lies on the screen for the taps below.
        for (int i = 0; i < 2; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            map.getGoogleMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(52.11, 5.11), 14));
        }
        View root = map.getWindow().getDecorView();
        ClickableTagButton layers = find(root, ClickableTagButton.class, ResourceIds.map_layers_button_id);
        layers.performClick();
        // Found by its label; the row is its parent, and that row takes the click.
        TextView ndvi = find(root, TextView.class, "NDVI");
        assertTrue("the layer panel shows", ndvi.isShown());
        ((View) ndvi.getParent()).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("0.0", ((TextView) root.findViewById(ResourceIds.palette_min_value)).getText().toString());
        assertEquals("1.0", ((TextView) root.findViewById(ResourceIds.palette_max_value)).getText().toString());
        // the scale's label apart from its lowest value
        assertTrue(root.findViewById(ResourceIds.palette_type_text).getRight()
                < root.findViewById(ResourceIds.palette_min_value).getLeft());
        // the screen draws the palette's colours
        drawn(root);
        // Visible ground overlays counted before the tap; the plot's image must add one.
        int before = overlays(map);
        Point plot = map.getGoogleMap().getProjection().toScreenLocation(new LatLng(52.115, 5.112));
        View mapView = map.findViewById(ResourceIds.mapView);
        // A down and an up at the same point 50 ms apart make a single tap.
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, plot.x, plot.y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, plot.x, plot.y, 0));
        waitFor("the plot's image", () -> overlays(map) > before);
        // tapped again once its outline is on the layer, the plot is picked; closed, the side buttons show again
        SchematicMapTest.settle();
        // This second tap is stamped with the current uptime, after the first tap and the
        // settling.
        long now = android.os.SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, plot.x, plot.y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, plot.x, plot.y, 0));
        ShadowLooper.idleMainLooper();
        assertTrue(root.findViewById(ResourceIds.plot_title).isShown());
        View legend = root.findViewById(ResourceIds.palette);
        int[] at = new int[2];
        legend.getLocationInWindow(at);
        // The colour at the legend's centre while the panel is open; once the panel has faded out,
        // that pixel must differ.
        int x = at[0] + legend.getWidth() / 2, y = at[1] + legend.getHeight() / 2, shown = drawn(root).getPixel(x, y);
        layers.performClick();
        ShadowLooper.idleMainLooper();
        ViewGroup side = map.findViewById(ResourceIds.side_action_bar_layout);
        waitFor("the side buttons", () -> side.getChildAt(0).isShown() && side.getChildAt(1).isShown()
                && side.getChildAt(2).isShown());
        // faded out, the panel's bottom part (the legend, the dates) no longer covers the map
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNotEquals(shown, drawn(root).getPixel(x, y));
        layers.performClick();
        ShadowLooper.idleMainLooper();
        // the map closed with the panel open: the panel's fade-out ends after the layer is released
        controller.pause().stop().destroy();
        // A second of idling lets the fade-out end run after the map and its layer are gone.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // turned off on the map layers screen: confirmed, the download service deletes them
        MapLayersActivity settings = Robolectric.buildActivity(MapLayersActivity.class).setup().get();
        SwitchCompat enable = settings.findViewById(ResourceIds.enable_switch);
        assertTrue(enable.isChecked());
        // Turning the switch off and going back asks for confirmation; bt_complete confirms it.
        enable.performClick();
        settings.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.bt_complete).performClick();
        // The confirmed change started the download service again, and this run deletes the
        // images.
        runDownload(app);
        waitFor("the images deleted", () -> store.getLayerIdSet().isEmpty());
    }

    /** Selected growers on the map layers screen: only their images are downloaded. */
    @Test
    public void selectedGrowersGetOnlyTheirImages() throws Exception {
        TaskerApp app = loginWithTwoGrowers();
        GisDataService store = (GisDataService) app.getListScreen();
        MapLayersActivity settings = Robolectric.buildActivity(MapLayersActivity.class).setup().get();
        settings.findViewById(ResourceIds.selected_growers_selection).performClick();
        View root = settings.getWindow().getDecorView();
        // Clicking this grower's box must leave only layer 302 downloaded.
        find(root, CheckBox.class, "Polder Farm").performClick();
        settings.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.bt_complete).performClick();
        runDownload(app);
        waitFor("the images", () -> !store.getLayerIdSet().isEmpty());
        assertEquals(Collections.singleton(302L), store.getLayerIdSet());
    }

    private static <T extends View> T find(View view, Class<T> type, Object tagOrText) {
        // Matches on either the tag or the shown text, searching depth first from the given view;
        // returns null when nothing matches.
        if (type.isInstance(view) && (tagOrText.equals(view.getTag())
                || view instanceof TextView && tagOrText.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        // The instanceof test in the condition keeps leaf views from being cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, tagOrText);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Bitmap drawn(View root) {
        // ARGB_8888 at the view's full size, so pixels can be read at window coordinates.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        return screen;
    }

    private static int overlays(MapActivity2 map) {
        int count = 0;
        for (MapObject object : map.getGoogleMap().getObjects()) {
            // Hidden overlays are not counted, so only shown images count.
            count += object instanceof GroundOverlay && object.isVisible() ? 1 : 0;
        }
        return count;
    }

    /** Runs the download service the app started last (Robolectric runs no started service by itself). */
    private static void runDownload(TaskerApp app) {
        Intent start = null;
        // When several starts match, the last one wins.
        for (Intent started : shadowOf(app).getAllStartedServices()) {
            if (started.getComponent().getClassName().equals(MapLayerImagesDownloadService.class.getName())) {
                start = started;
            }
        }
        assertNotNull("the download service was started", start);
        // Cleared, so the next call fails its assertion unless the app starts the service again.
        shadowOf(app).clearStartedServices();
        // Flags 0 and start id 1.
        Robolectric.buildService(MapLayerImagesDownloadService.class, start).create().startCommand(0, 1);
    }
}
