package com.welretix.tms.droid.tasker.greenhouses;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import app.bay.BaySpec;
import app.convert.Element;
import app.res.ViewIds;
import com.google.android.m4b.maps.CameraUpdateFactory;
import com.google.android.m4b.maps.model.LatLng;
import com.welretix.droid.views.ImageViewButton;
import com.welretix.tms.droid.tasker.ColorRes;
import com.welretix.tms.droid.tasker.DrawableResources;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.StandInServerApp;
import com.welretix.tms.droid.tasker.StartSyncTest;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.dashboard.MainActivity;
import com.welretix.tms.droid.tasker.flow.FlowActivity;
import com.welretix.tms.droid.tasker.flow.FlowController;
import com.welretix.tms.droid.tasker.gis.GisMapLayersTest;
import com.welretix.tms.droid.tasker.gis.MapActivity2;
import com.welretix.tms.droid.tasker.gis.db.GisDataService;
import com.welretix.tms.droid.tasker.gis.layers.overlay.CropInfoDialog;
import com.welretix.tms.droid.tasker.greenhouses.defining.typedefine.ChooseGreenhouseTypeActivity;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.MapView;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.SchematicMapActivity;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.dialogs.EditLinesDialog;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.dialogs.ShareDialog;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.model.MapItem;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.render.BoardLayer;
import com.welretix.tms.droid.tasker.records.PayloadRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


/**
 * The schematic greenhouse view as the app opens it: a greenhouse location with its stored spec, shown on the map,
 * its crop info sheet's "schematic map" button, the record handed over through the temp file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StandInServerApp.class)
public class SchematicMapTest {

    private TaskerApp app;
    private SchematicMapActivity schematic;
    private MapView mapView;

    /**
     * The map as the dashboard's drawer opens it, where the user went to the stand-in server's greenhouse 3004
     * (synced with its spec), and the greenhouse's sheet that a tap on it opens.
     */
    public static MapActivity2 openMapAtTheGreenhouse(TaskerApp app) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Empties the queue of started activities, so the next one read is the one the drawer tap
        // starts, not one started while the dashboard was set up.
        shadowOf(main).clearNextStartedActivities();
        StartSyncTest.tapDrawerItem(main, ResourceIds.nav_map);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(MapActivity2.class.getName(), opened.getComponent().getClassName());
        // Kept in the static field so leaveMapForAddLocation can later pause, stop and destroy
        // this same map; every call replaces it.
        mapScreen = Robolectric.buildActivity(MapActivity2.class, opened).setup();
        MapActivity2 map = mapScreen.get();
        // the first camera idle shows all plots (no saved camera), then the user's view
        settle();
        tapGreenhouse(map);
        return map;
    }

    /** The map screen openMapAtTheGreenhouse opened last. */
    private static ActivityController<MapActivity2> mapScreen;

    /** The user leaves the map opened last by the drawer's "add location", which closes it: Android destroys it. */
    public static void leaveMapForAddLocation() {
        StartSyncTest.tapDrawerItem(mapScreen.get(), ResourceIds.add_location);
        ShadowLooper.idleMainLooper();
        assertTrue(mapScreen.get().isFinishing());
        mapScreen.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The user goes to the greenhouse on the map and taps it: its sheet opens (tapped again while the map still draws
     * what a sync brought).
     */
    public static void tapGreenhouse(MapActivity2 map) throws Exception {
        // Zoom 17, centred 0.0002 degrees south and west of the point tapped below, so that point
        // is on screen near the middle.
        map.getGoogleMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(52.0955, 5.101), 17));
        Dialog before = ShadowDialog.getLatestDialog();
        // Retries up to 10 times until a dialog other than the one showing before the loop
        // appears. A dialog left open from earlier does not count, and after the tenth miss the
        // assertions below fail.
        for (int i = 0; i < 10 && ShadowDialog.getLatestDialog() == before; i++) {
            settle();
            View canvas = map.findViewById(ResourceIds.mapView);
            // Follows first children down to a leaf, the map's drawing surface, and the touch is
            // dispatched there rather than to its containers.
            while (canvas instanceof ViewGroup) {
                canvas = ((ViewGroup) canvas).getChildAt(0);
            }
            // Projected again on each try, since the settle before it can still move the camera.
            Point at = map.getGoogleMap().getProjection().toScreenLocation(new LatLng(52.0957, 5.1012));
            long now = SystemClock.uptimeMillis();
            // An UP 50 ms after the DOWN at the same point reads as a tap, not a press or a drag.
            canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
            canvas.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at.x, at.y, 0));
            settle();
        }
        assertTrue(ShadowDialog.getLatestDialog() instanceof CropInfoDialog);
        assertEquals("Glass house", ((TextView) ShadowDialog.getLatestDialog().findViewById(ResourceIds.plot_id)).getText().toString());
    }

    /** Runs the UI thread while the map's overlay tasks hand it their batches. */
    public static void settle() throws InterruptedException {
        // Each round sleeps 100 ms so the background tasks can post, then runs up to one second of
        // the UI thread's queue. That is at least 500 ms of wall time in all.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        }
    }

    /** The schematic view as the greenhouse's sheet opens it (its report panel's "schematic map"). */
    public static SchematicMapActivity openSchematic(TaskerApp app) throws Exception {
        MapActivity2 map = openMapAtTheGreenhouse(app);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The report panel has to be opened first, because the "schematic map" button is in it.
        sheet.findViewById(ResourceIds.new_report).performClick();
        sheet.findViewById(ResourceIds.schematic_map).performClick();
        // Read from the map, since the sheet's click starts the activity from there.
        Intent started = shadowOf(map).getNextStartedActivity();
        assertEquals(SchematicMapActivity.class.getName(), started.getComponent().getClassName());
        SchematicMapActivity schematic = Robolectric.buildActivity(SchematicMapActivity.class, started).setup().get();
        // Runs what the start posted, then draws once: tapPost reads the boards' origin and inset,
        // which are set when they are drawn.
        ShadowLooper.idleMainLooper();
        // the screen shows it: its boards are laid out where they are drawn
        draw(findMapView(schematic.getWindow().getDecorView()));
        return schematic;
    }

    @Before
    public void openSchematicFromTheMap() throws Exception {
        // the stand-in server's greenhouse 3004 with its spec and the flow's report for it, as the first sync brings them
        app = StartSyncTest.loginAndSync();
        // Polls every 20 ms for up to 10 s until the flow has loaded. On timeout the assertion
        // below reports the flow's error message.
        long end = System.currentTimeMillis() + 10000;
        while ((app.getCurrentFlow() == null || !((FlowController) app.getCurrentFlow()).isLoaded())
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue("flow prepared " + ((FlowController) app.getCurrentFlow()).getErrorMessage(), ((FlowController) app.getCurrentFlow()).isLoaded());
        schematic = openSchematic(app);
        mapView = findMapView(schematic.getWindow().getDecorView());
    }

    @After
    public void stopApp() {
        app.stop();
    }

    /**
     * Searches depth first in child order and returns the first MapView found, or null when the
     * tree has none.
     */
    public static MapView findMapView(View view) {
        if (view instanceof MapView) {
            return (MapView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                MapView found = findMapView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static Bitmap draw(MapView mapView) {
        // The view must be laid out first, because Bitmap.createBitmap throws on a width or height
        // of 0.
        Bitmap bitmap = Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888);
        mapView.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Taps a post of the right board (bay, line, post from 0), at the board's geometry at the start zoom. */
    public static void tapPost(MapView mapView, int bay, int line, int post) {
        // Only the right board is used. Its rows are the bays, each laid out as a gap and a line
        // of cells in turn.
        BoardLayer board = mapView.findBoard(MapItem.TYPE_RIGHT);
        int rowHeight = mapView.theme.scale.width;
        int step = (int) mapView.theme.scale.spacing;
        // A cell's height is the board's scale times the row height, truncated to whole pixels.
        int cell = (int) (board.scale * rowHeight);
        // Aims 30% of a cell into the post's step. For example, with step 40, cell 30 and post 2,
        // x is inset + 80 + 9 past the right side's start.
        int x = mapView.getRightSideXStartClipped() + board.inset + step * post + (int) (cell * 0.6f) / 2;
        int y = board.originY + bay * rowHeight + (int) (rowHeight * board.ratio) * (line + 1) + cell * line + cell / 2;
        tap(mapView, x, y);
    }

    private static void tap(MapView mapView, int x, int y) {
        int[] at = new int[2];
        // x and y are taken within the map view, and its position on the screen is added to them.
        mapView.getLocationOnScreen(at);
        long now = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
        // Runs what the tap posted before the caller reads the result.
        ShadowLooper.idleMainLooper();
    }

    /** The title line above the map (the screen's host column: tabs, title strip, map). */
    private String title() {
        // Child 1 of the host column is the title strip, and child 0 is the tabs that selectTab
        // reads. The strip's first child holds the text.
        ViewGroup strip = (ViewGroup) ((ViewGroup) mapView.getParent()).getChildAt(1);
        return ((TextView) strip.getChildAt(0)).getText().toString();
    }

    @Test
    public void boardsDrawnAndAPostSelectedWithItsPath() {
        assertEquals("Glass house", schematic.getTitle().toString());
        assertEquals(2, mapView.findBoard(MapItem.TYPE_RIGHT).getRow(0).sizes.length);
        assertEquals(3, mapView.findBoard(MapItem.TYPE_RIGHT).getRow(1).sizes[1]);
        // the corridor in the middle, the lines of the bays on both sides of it
        Bitmap drawn = draw(mapView);
        int corridor = app.getResources().getColor(ColorRes.greenhouse_corridor);
        int lines = app.getResources().getColor(ColorRes.greenhouse_passage_even);
        int corridorPixels = 0, leftLines = 0, rightLines = 0;
        // Counts only pixels of exactly the two colours. Anti-aliased edges don't match, hence
        // lower bounds of 100 rather than exact counts. Left and right are split at half the
        // width, with the corridor between them.
        for (int y = 0; y < drawn.getHeight(); y++) {
            for (int x = 0; x < drawn.getWidth(); x++) {
                int pixel = drawn.getPixel(x, y);
                corridorPixels += pixel == corridor ? 1 : 0;
                leftLines += pixel == lines && x < drawn.getWidth() / 2 ? 1 : 0;
                rightLines += pixel == lines && x >= drawn.getWidth() / 2 ? 1 : 0;
            }
        }
        assertTrue(corridorPixels + " " + leftLines + " " + rightLines, corridorPixels > 100 && leftLines > 100 && rightLines > 100);

        // Indices count from 0, so bay 1 and post 2 show as "Corridor bay 2" and "Post 3".
        tapPost(mapView, 1, 1, 2);
        assertEquals("Right.Section > Corridor bay 2 > Line 4 > Post 3", title());
    }

    /** Taps the report button the selection showed (bottom right of the screen). */
    public static void clickReport(MapView mapView) throws Exception {
        // The report button is the last child of the map's grandparent, and it only counts as
        // shown when visible.
        ViewGroup root = (ViewGroup) ((View) mapView.getParent()).getParent();
        View report = root.getChildAt(root.getChildCount() - 1);
        assertTrue(report instanceof ImageViewButton);
        assertEquals(View.VISIBLE, report.getVisibility());
        GisMapLayersTest.press(report);
        ShadowLooper.idleMainLooper();
    }

    /** The tabs: observations, traps (the greenhouse's crop has the server's trap types), hives. */
    public static void selectTab(MapView mapView, int tab) {
        ((com.google.android.material.tabs.TabLayout) ((ViewGroup) mapView.getParent()).getChildAt(0)).getTabAt(tab).select();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void hivePostReportStartsTheGreenhouseFlowAtThePost() throws Exception {
        // without adding locations (the synced growers turned it on), the post's report is the greenhouse's flow
        app.setAddLocationEnabled(false);
        // Tab 2 is the hives, in the order selectTab's comment gives.
        selectTab(mapView, 2);
        tapPost(mapView, 1, 1, 2);
        clickReport(mapView);
        assertEquals(FlowActivity.class.getName(), shadowOf(schematic).getNextStartedActivity().getComponent().getClassName());
        app.messages.DataElement at = app.getCurrentNode().getToScreen();
        assertEquals("3", at.getResourceByName("ghPost"));
        assertEquals("4", at.getResourceByName("ghRowIndex"));
        assertEquals(String.valueOf(MapItem.TYPE_RIGHT), at.getResourceByName("ghSection"));
        assertTrue(at.getResourceByName("ghMetricX") != null && at.getResourceByName("ghMetricY") != null);
    }

    @Test
    public void observationsReportHandsTheSelectedPostsToTheFlow() throws Exception {
        // One tapped post, the first of the first line of the first bay, so the list holds one
        // entry with post "1".
        tapPost(mapView, 0, 0, 0);
        clickReport(mapView);
        assertEquals(FlowActivity.class.getName(), shadowOf(schematic).getNextStartedActivity().getComponent().getClassName());
        Element list = app.getCurrentNode().getToScreen().getChildAtIndex(0);
        assertEquals("ghDataList", list.getName());
        assertEquals(1, list.getChildCount());
        assertEquals("1", ((app.convert.SchemaElement) list.getChildAtIndex(0)).getResourceByName("ghPost"));
    }

    @Test
    public void shareSendsTheViewsPictureWithTheNote() throws Exception {
        GisMapLayersTest.press(StartSyncTest.actionIcon(schematic.getWindow().getDecorView(), DrawableResources.gh_share));
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ShareDialog);
        ((EditText) share.findViewById(ResourceIds.addNoteEt)).setText("Aphids in bay 2");
        share.findViewById(ResourceIds.shareGhFab).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Aphids in bay 2", send.getStringExtra(Intent.EXTRA_TEXT));
        // EXTRA_STREAM is read as a list of URIs. Only the first is checked, and its picture must
        // be as wide as the map view.
        android.net.Uri picture = send.<android.net.Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0);
        Bitmap shared = android.graphics.BitmapFactory.decodeStream(app.getContentResolver().openInputStream(picture));
        assertEquals(mapView.getWidth(), shared.getWidth());
    }

    @Test
    public void editModeLinesDialogSavesThePostsOfTheChosenLinesAfterAnEarlierMapWasClosed() throws Exception {
        // an earlier map, the define wizard started on it, left by the drawer: it is destroyed
        MapActivity2 earlier = openMapAtTheGreenhouse(app);
        // Opens a second map; openMapAtTheGreenhouse makes it the map that leaveMapForAddLocation
        // closes.
        ChooseGreenhouseTypeActivity chooser = GreenhouseWizardTest.openTypePicker(earlier);
        GreenhouseWizardTest.row(chooser, 0, ResourceIds.mainView).performClick();
        chooser.findViewById(ResourceIds.fab).performClick();
        GreenhouseWizardTest.choose(chooser, earlier);
        // Must come before openSchematic below, which opens another map and replaces the static
        // controller this destroys.
        leaveMapForAddLocation();
        // the schematic view opened again from the map; the data change of its edit mode reaches the open screens
        schematic = openSchematic(app);
        mapView = findMapView(schematic.getWindow().getDecorView());
        // The record shown before the edit, compared by identity after Apply.
        PayloadRecord shown = schematic.getRecord();
        // the side bar's edit icon
        Thread.sleep(600);
        // The 600 ms sleeps keep each click more than 500 ms after the previous one, past the
        // app's click throttle.
        StartSyncTest.actionIcon(schematic.getWindow().getDecorView(), DrawableResources.gh_edit_gh).performClick();
        // the first bay's row header, just left of the right board
        BoardLayer board = mapView.findBoard(MapItem.TYPE_RIGHT);
        // Taps 3 px left of the right board's start, halfway down the first bay's row, which is
        // its header.
        tap(mapView, mapView.getRightSideXStartClipped() - 3, board.originY + mapView.theme.scale.width / 2);
        Dialog lines = ShadowDialog.getLatestDialog();
        assertTrue(lines instanceof EditLinesDialog);
        // its inputs say what they take; Cancel and Apply stand apart
        assertEquals("Start from post", ((EditText) lines.findViewById(ResourceIds.start_post)).getHint().toString());
        assertEquals("End at post", ((EditText) lines.findViewById(ResourceIds.end_post)).getHint().toString());
        // Apply's left edge lies past Cancel's right edge, so the two do not overlap and Apply is
        // to the right.
        assertTrue(lines.findViewById(ResourceIds.tf_apply).getLeft() > lines.findViewById(ResourceIds.cancel).getRight());
        Thread.sleep(600);
        lines.findViewById(ResourceIds.add).performClick();
        // In the choice list the second line is unchecked, then the range is typed into the lines
        // dialog's own fields.
        Dialog choice = ShadowDialog.getLatestDialog();
        // every line of the bay starts chosen: the second is taken off
        ViewGroup choices = (ViewGroup) choice.findViewById(ResourceIds.list_view);
        ((CheckBox) choices.getChildAt(1).findViewById(ResourceIds.check_box)).setChecked(false);
        ((EditText) lines.findViewById(ResourceIds.start_post)).setText("2");
        ((EditText) lines.findViewById(ResourceIds.end_post)).setText("5");
        Thread.sleep(600);
        lines.findViewById(ResourceIds.tf_apply).performClick();

        // Read from the data service by the greenhouse's id, so this is what was stored, not what
        // the view shows.
        BaySpec bay = ((GisDataService) app.getListScreen()).findLocationById(3004L).getGreenhouseSpec()
                .getBaysAboveCorridor().get(0);
        // the first line: posts 2 to 5; the second keeps the bay's 3 posts a line
        assertArrayEquals(new Integer[] {4, 3}, bay.getPostsPerLine());
        // Offset 1 is start post 2 counted from 1. The unchosen second line keeps offset 0.
        assertArrayEquals(new Integer[] {1, 0}, bay.getPostsOffsetPerLine());
        // the data change: the map hands the stored greenhouse over again and the view reloads it
        assertNotSame(shown, schematic.getRecord());
        // The record is replaced, not changed in place, and the new one already holds the stored
        // posts.
        assertArrayEquals(new Integer[] {4, 3}, schematic.getRecord().getPayload().getBaysAboveCorridor().get(0).getPostsPerLine());
    }
}
