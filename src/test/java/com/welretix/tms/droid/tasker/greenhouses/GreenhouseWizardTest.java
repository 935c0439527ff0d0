package com.welretix.tms.droid.tasker.greenhouses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.bay.GutterConnectedGreenhouseSpecV1;
import app.bay.GutterSpec;
import com.google.android.m4b.maps.CameraUpdateFactory;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.Marker;
import com.google.android.material.textfield.TextInputLayout;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.StandInServerApp;
import com.welretix.tms.droid.tasker.StartSyncTest;
import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.gis.MapActivity2;
import com.welretix.tms.droid.tasker.gis.db.GisDataService;
import com.welretix.tms.droid.tasker.greenhouses.defining.GreenHouseTypeActivity;
import com.welretix.tms.droid.tasker.greenhouses.defining.typedefine.AddGreenhouseTypeActivity;
import com.welretix.tms.droid.tasker.greenhouses.defining.typedefine.ChooseGreenhouseTypeActivity;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.MapView;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.SchematicMapActivity;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.model.MapItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import lib.shared.sync.client.SyncBase;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static com.welretix.tms.droid.tasker.StartLoginSyncTest.waitFor;

/**
 * The define wizard from the sheet of the synced greenhouse on the map ("add greenhouse" of its report panel): a
 * type chosen or added on the type screens, the baseline from two corners, the steps in the floating panel with
 * their checks, the summary completed; the spec is stored with the location, the schematic view opens, and the next
 * syncs send the spec and the added type to the server, which keeps them and sends them back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StandInServerApp.class)
public class GreenhouseWizardTest {

    private TaskerApp app;
    private MapActivity2 map;
    private GisDataService store;

    @Before
    public void openTheMapAtTheGreenhouse() throws Exception {
        app = StartSyncTest.loginAndSync();
        store = (GisDataService) app.getListScreen();
        map = SchematicMapTest.openMapAtTheGreenhouse(app);
    }

    @After
    public void stopApp() {
        app.stop();
    }

    /** The type screen as the greenhouse's sheet starts the wizard (its report panel's "add greenhouse"). */
    public static ChooseGreenhouseTypeActivity openTypePicker(MapActivity2 map) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(ResourceIds.new_report).performClick();
        sheet.findViewById(ResourceIds.add_greenhouse).performClick();
        ShadowLooper.idleMainLooper();
        Intent picker = shadowOf(map).getNextStartedActivityForResult().intent;
        assertEquals(ChooseGreenhouseTypeActivity.class.getName(), picker.getComponent().getClassName());
        return Robolectric.buildActivity(ChooseGreenhouseTypeActivity.class, picker).setup().get();
    }

    /** A view of the type list's row (the last row: the add cell). */
    public static View row(Activity chooser, int position, int id) {
        RecyclerView list = chooser.findViewById(ResourceIds.greenhouse_type_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        return id == 0 ? item : item.findViewById(id);
    }

    public static String typeName(Activity chooser, int position) {
        return ((TextView) row(chooser, position, ResourceIds.tv_greenhouse_type)).getText().toString();
    }

    /** Hands a screen's result to the one that started it for a result, as Android does once it closes. */
    private static void handBack(Activity from, Activity to) {
        ShadowLooper.idleMainLooper();
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(shadowOf(to).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                shadowOf(from).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** The type screen's choice handed to the wizard on the map. */
    public static void choose(ChooseGreenhouseTypeActivity chooser, MapActivity2 map) {
        ShadowLooper.idleMainLooper();
        assertTrue(chooser.isFinishing());
        Intent picker = new Intent(map, ChooseGreenhouseTypeActivity.class);
        shadowOf(map).receiveResult(picker, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    private static void type(Activity screen, int id, String text) {
        ((TextInputLayout) screen.findViewById(id)).getEditText().setText(text);
    }

    private static String hint(Activity screen, int id) {
        return String.valueOf(((TextInputLayout) screen.findViewById(id)).getHint());
    }

    private static CharSequence error(Activity screen, int id) {
        return ((TextInputLayout) screen.findViewById(id)).getError();
    }

    /** The add-type screen the type screen's add cell (or a row's edit icon) opens. */
    private static AddGreenhouseTypeActivity typeForm(ChooseGreenhouseTypeActivity chooser, int position, int id) {
        row(chooser, position, id).performClick();
        Intent form = shadowOf(chooser).peekNextStartedActivityForResult().intent;
        assertEquals(AddGreenhouseTypeActivity.class.getName(), form.getComponent().getClassName());
        return Robolectric.buildActivity(AddGreenhouseTypeActivity.class, form).setup().get();
    }

    /** Taps a marker where the map draws it. */
    private void tapMarker(Marker marker) {
        View canvas = map.findViewById(ResourceIds.mapView);
        while (canvas instanceof ViewGroup) {
            canvas = ((ViewGroup) canvas).getChildAt(0);
        }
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

    /** A click on a panel's button, past the app's click throttle. */
    private void click(int id) throws Exception {
        Thread.sleep(600);
        map.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private TextInputLayout input(int id) {
        return (TextInputLayout) map.findViewById(id);
    }

    /** The panel's view ends left of the map's side buttons, which are drawn over the panel. */
    private void clearOfSideBar(int id) {
        int[] view = new int[2], bar = new int[2];
        map.findViewById(id).getLocationOnScreen(view);
        map.findViewById(ResourceIds.side_action_bar_layout).getLocationOnScreen(bar);
        assertTrue(view[0] + map.findViewById(id).getWidth() <= bar[0]);
    }

    /**
     * A new type "Tunnel" on the add screen that the type screen's add cell opens (with its checks when asked: empty
     * fields, a number with a leading zero, a name that a synced type has), handed to the wizard.
     */
    private void addTunnelType(ChooseGreenhouseTypeActivity chooser, boolean checks) {
        AddGreenhouseTypeActivity form = typeForm(chooser, 1, 0);
        if (checks) {
            // each input says what it takes
            assertEquals("Type name", hint(form, ResourceIds.type_name));
            assertEquals("Bay width (m)", hint(form, ResourceIds.type_bay_width));
            assertEquals("Gutters per bay", hint(form, ResourceIds.type_gutters));
            assertEquals("Posts", hint(form, ResourceIds.type_posts));
            assertEquals("Distance between posts (m)", hint(form, ResourceIds.type_distance_posts));
            form.findViewById(ResourceIds.continue_button).performClick();
            assertEquals(form.getString(StringIds.custom_greenhouse_name_error), error(form, ResourceIds.type_name));
            assertEquals(form.getString(StringIds.custom_greenhouse_number_error), error(form, ResourceIds.type_bay_width));
            type(form, ResourceIds.type_name, "venlo");
            type(form, ResourceIds.type_bay_width, "9.6");
            type(form, ResourceIds.type_gutters, "03");
            type(form, ResourceIds.type_posts, "4");
            type(form, ResourceIds.type_distance_posts, "2.5");
            form.findViewById(ResourceIds.continue_button).performClick();
            assertEquals(form.getString(StringIds.custom_greenhouse_number_error), error(form, ResourceIds.type_gutters));
            type(form, ResourceIds.type_gutters, "3");
            form.findViewById(ResourceIds.continue_button).performClick();
            assertEquals(form.getString(StringIds.custom_greenhouse_name_already_exists), error(form, ResourceIds.type_name));
            assertFalse(form.isFinishing());
            // with the checks' error lines the form outgrows the screen: Continue keeps its height and scrolls into sight
            ShadowLooper.idleMainLooper();
            View go = form.findViewById(ResourceIds.continue_button);
            go.requestRectangleOnScreen(new Rect(0, 0, go.getWidth(), go.getHeight()), true);
            int[] at = new int[2];
            go.getLocationInWindow(at);
            assertTrue(go.getHeight() >= go.getMinimumHeight() && at[1] + go.getHeight() <= form.getWindow().getDecorView().getHeight());
        } else {
            type(form, ResourceIds.type_bay_width, "9.6");
            type(form, ResourceIds.type_gutters, "3");
            type(form, ResourceIds.type_posts, "4");
            type(form, ResourceIds.type_distance_posts, "2.5");
        }
        type(form, ResourceIds.type_name, "Tunnel");
        form.findViewById(ResourceIds.continue_button).performClick();
        handBack(form, chooser);
        choose(chooser, map);
    }

    /** Steps 2 to 7 (with their checks when asked), then the summary completed; the schematic view it opens. */
    private SchematicMapActivity defineAndComplete(boolean checks) throws Exception {
        // 2: two adjacent corners make the baseline; Next waits for them
        assertEquals("2/7", step());
        if (checks) {
            // the header: the step, and its place of the seven apart from it
            TextView number = map.findViewById(ResourceIds.text_step_number);
            assertEquals("Step 2", number.getText().toString());
            assertTrue(map.findViewById(ResourceIds.text_step_progress).getLeft() > number.getRight());
            // the step panel covers the map's top only: the greenhouse stays in sight
            assertTrue(((View) number.getParent().getParent()).getHeight() < map.findViewById(ResourceIds.mapView).getHeight() / 2);
            // its text is not under the side buttons
            clearOfSideBar(ResourceIds.text_description);
            click(ResourceIds.action_next_step);
            assertEquals("2/7", step());
        }
        tapMarker(corners().get(0));
        tapMarker(corners().get(1));
        // 3 (bays) and 4 (posts per bay) keep what the outline gives; their inputs are labelled
        click(ResourceIds.action_next_step);
        assertEquals("Number of bays", String.valueOf(input(ResourceIds.num_of_bays_view).getHint()));
        click(ResourceIds.action_next_step);
        assertEquals("4/7", step());
        assertEquals("First bay", String.valueOf(input(ResourceIds.first_bay_number_input).getHint()));
        assertEquals("Posts", String.valueOf(input(ResourceIds.num_of_posts_input).getHint()));
        if (checks) {
            // the last of the outline's 14 bays chosen as a range of its own shows its 44 posts
            input(ResourceIds.first_bay_number_input).getEditText().setText("14");
            input(ResourceIds.second_bay_number_input).getEditText().setText("14");
            assertEquals("44", input(ResourceIds.range_num_of_posts_input).getEditText().getText().toString());
            input(ResourceIds.second_bay_number_input).getEditText().setText("");
            input(ResourceIds.first_bay_number_input).getEditText().setText("");
        }
        clearOfSideBar(ResourceIds.num_of_posts_input);
        // 5: the line corridor after a post of the bays' range
        click(ResourceIds.action_next_step);
        assertEquals("5/7", step());
        if (checks) {
            // the form takes the panel's width: its input's label reads
            assertEquals("Posts to the baseline", String.valueOf(input(ResourceIds.form_input).getHint()));
            assertTrue(input(ResourceIds.form_input).getWidth() > map.findViewById(ResourceIds.mapView).getWidth() / 2);
            // and sits above the typed text: the text's top padding holds the raised label (12sp)
            assertTrue(input(ResourceIds.form_input).getEditText().getCompoundPaddingTop() >= 12 * map.getResources().getDisplayMetrics().scaledDensity);
            // the corridor's two kinds to tap say what they are
            assertEquals("Line corridor", ((TextView) map.findViewById(ResourceIds.line_corridor_view)).getText().toString());
            assertEquals("T corridor", ((TextView) map.findViewById(ResourceIds.t_corridor_view)).getText().toString());
            // in line corridor mode the T corridor's placement button is not shown
            assertFalse(map.findViewById(ResourceIds.t_corridor_placement_button).isShown());
            input(ResourceIds.form_input).getEditText().setText("999");
            click(ResourceIds.submit_corridor);
            assertEquals(">", input(ResourceIds.form_input).getError());
            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("The post must be at most"));
        }
        input(ResourceIds.form_input).getEditText().setText("2");
        click(ResourceIds.submit_corridor);
        if (checks) {
            // a T corridor after the first bay; its placement button opens the dialog that splits the bay's lines
            click(ResourceIds.t_corridor_view);
            input(ResourceIds.form_input).getEditText().setText("1");
            click(ResourceIds.submit_corridor);
            TextView placement = map.findViewById(ResourceIds.t_corridor_placement_button);
            assertTrue(placement.isShown() && placement.isEnabled());
            assertEquals("T corridor placement", placement.getText().toString());
            click(ResourceIds.t_corridor_placement_button);
            Dialog split = ShadowDialog.getLatestDialog();
            assertEquals("Split the lines as set below", ((TextView) split.findViewById(ResourceIds.rb_button1)).getText().toString());
            assertEquals("Keep the lines as they are", ((TextView) split.findViewById(ResourceIds.rd_button2)).getText().toString());
            split.findViewById(ResourceIds.tf_apply).performClick();
        }
        // 6 and 7: the bays' and the lines' names (a name must hold a number)
        for (String name : new String[] {"A1", "L1"}) {
            click(ResourceIds.action_next_step);
            if (checks) {
                assertEquals(name.startsWith("A") ? "Bay name" : "Line name", String.valueOf(input(ResourceIds.bay_name_input).getHint()));
                assertEquals("Naming interval", String.valueOf(input(ResourceIds.bay_interval_input).getHint()));
                input(ResourceIds.bay_name_input).getEditText().setText("Bay");
                assertEquals(map.getString(StringIds.name_error), input(ResourceIds.bay_name_input).getError());
            }
            input(ResourceIds.bay_name_input).getEditText().setText(name);
            assertNull(input(ResourceIds.bay_name_input).getError());
        }
        assertEquals("7/7", step());
        click(ResourceIds.action_next_step);

        // the summary: the greenhouse and its grower; completed
        Intent summary = shadowOf(map).getNextStartedActivityForResult().intent;
        assertEquals(GreenHouseTypeActivity.class.getName(), summary.getComponent().getClassName());
        GreenHouseTypeActivity created = Robolectric.buildActivity(GreenHouseTypeActivity.class, summary).setup().get();
        assertEquals("Glass house", ((TextView) created.findViewById(ResourceIds.tf_gh_name)).getText().toString());
        assertEquals("Green Acres", ((TextView) created.findViewById(ResourceIds.tf_gh_grower)).getText().toString());
        created.findViewById(ResourceIds.bt_complete).performClick();
        // the save refreshes the map while the summary is still open (its camera idle runs), then the result comes
        SchematicMapTest.settle();
        shadowOf(map).receiveResult(summary, Activity.RESULT_OK, shadowOf(created).getResultIntent());
        ShadowLooper.idleMainLooper();

        Intent shown = shadowOf(map).getNextStartedActivity();
        assertEquals(SchematicMapActivity.class.getName(), shown.getComponent().getClassName());
        return Robolectric.buildActivity(SchematicMapActivity.class, shown).setup().get();
    }

    @Test
    public void wizardDefinesTheGreenhouseWithAnAddedTypeAndTheSchematicViewShowsIt() throws Exception {
        // the synced type chosen first; back from the baseline step to the type screen
        ChooseGreenhouseTypeActivity chooser = openTypePicker(map);
        assertEquals("Venlo", typeName(chooser, 0));
        chooser.findViewById(ResourceIds.fab).performClick();
        assertFalse("nothing chosen yet", chooser.isFinishing());
        row(chooser, 0, ResourceIds.mainView).performClick();
        chooser.findViewById(ResourceIds.fab).performClick();
        choose(chooser, map);
        assertEquals("2/7", step());
        click(ResourceIds.action_prev_step);
        chooser = Robolectric.buildActivity(ChooseGreenhouseTypeActivity.class,
                shadowOf(map).getNextStartedActivityForResult().intent).setup().get();

        // a type of the user's own in its place, then the steps
        addTunnelType(chooser, true);
        SchematicMapActivity schematic = defineAndComplete(true);
        // the map's side buttons show again, the wizard's own gone
        ViewGroup side = map.findViewById(ResourceIds.side_action_bar_layout);
        waitFor("the map's side buttons", () -> side.getChildCount() == 3 && side.getChildAt(0).isShown()
                && side.getChildAt(1).isShown() && side.getChildAt(2).isShown());

        GutterConnectedGreenhouseSpecV1 stored = store.findLocationById(3004L).getGreenhouseSpec();
        assertEquals("Tunnel", stored.getGreenhouseType().getType());
        assertEquals(2, stored.getPostsToFirstCorridor());
        assertEquals("A1", stored.getBayNumberingAboveCorridor());
        assertEquals("L1", stored.getLineNumberingAboveCorridor());
        // each bay's posts: the two up to the corridor beneath it, the rest of the bay's depth above it
        assertEquals(2, stored.getBaysBeneathCorridor().get(0).getPosts());
        int above = stored.getBaysAboveCorridor().get(0).getPosts();
        assertTrue(String.valueOf(above), above > 2);
        // the schematic view shows it: a row a bay, three lines a bay, the posts of each line
        assertEquals("Glass house", schematic.getTitle().toString());
        MapView view = SchematicMapTest.findMapView(schematic.getWindow().getDecorView());
        SchematicMapTest.draw(view);
        assertEquals(3, view.findBoard(MapItem.TYPE_RIGHT).getRow(0).sizes.length);
        assertEquals(above, view.findBoard(MapItem.TYPE_RIGHT).getRow(stored.getBaysAboveCorridor().size() - 1).sizes[2]);
        assertEquals(2, view.findBoard(MapItem.TYPE_LEFT).getRow(0).sizes[0]);
        // and the map, its layers reloaded by the save: zoomed out, the plots' cluster marker
        map.getGoogleMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(52.08, 5.11), 6));
        waitFor("the plots' marker on the map", () -> map.getGoogleMap().getObjects().stream()
                .anyMatch(object -> object instanceof Marker && object.isVisible()));

        // the added type is kept to send; the type screen lists it, and its edit keeps the change
        assertEquals("Tunnel", store.getUnsentTypes().get(0).getType());
        SchematicMapTest.tapGreenhouse(map);
        chooser = openTypePicker(map);
        assertEquals("Tunnel", typeName(chooser, 0));
        AddGreenhouseTypeActivity edit = typeForm(chooser, 0, ResourceIds.edit_img);
        assertEquals("Tunnel", ((TextInputLayout) edit.findViewById(ResourceIds.type_name)).getEditText().getText().toString());
        type(edit, ResourceIds.type_gutters, "4");
        edit.findViewById(ResourceIds.continue_button).performClick();
        assertEquals(4, store.getUnsentTypes().get(0).getCount());
        handBack(edit, chooser);
        choose(chooser, map);
        assertEquals("the edited type goes on to the baseline", "2/7", step());
        // the map the wizard runs on is left by the drawer and closes
        SchematicMapTest.leaveMapForAddLocation();
    }

    /** What the server keeps of the locations, greenhouse specs and types the app sent. */
    private static String kept() {
        try {
            File file = new File(StandInServerApp.server().getStoreDir(), "locations.txt");
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "";
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    @Test
    public void definedGreenhouseAndItsAddedTypeReachTheServerAndComeBack() throws Exception {
        addTunnelType(openTypePicker(map), false);
        defineAndComplete(false);
        GutterSpec tunnel = store.getUnsentTypes().get(0);
        assertEquals(1, store.getUnsentGreenhouseSpecs().size());

        // the next sync sends both; the server keeps them and sends them back: the type among the server's
        app.reset();
        waitFor("the greenhouse and its type at the server", () -> {
            String kept = kept();
            return kept.contains("gutterConGhSpec(") && kept.contains("Tunnel");
        });
        waitFor("nothing left to send and the type back", () -> store.getUnsentGreenhouseSpecs() == null && store.getUnsentTypes() == null
                && !((SyncBase) app.getFlowState()).hasPendingSync());
        assertEquals("Tunnel", store.findGreenhouseType(tunnel.getName()).getType());
        assertEquals(2, store.getAllGreenhouseTypes().size());

        // defined again, on the synced type, before the next sync (whose flow has changed at the server): sent, kept,
        // and back as defined
        SchematicMapTest.tapGreenhouse(map);
        ChooseGreenhouseTypeActivity chooser = openTypePicker(map);
        int venlo = typeName(chooser, 0).equals("Venlo") ? 0 : 1;
        row(chooser, venlo, ResourceIds.mainView).performClick();
        chooser.findViewById(ResourceIds.fab).performClick();
        choose(chooser, map);
        defineAndComplete(false);
        assertEquals(1, store.getUnsentGreenhouseSpecs().size());
        String venloName = store.getUnsentGreenhouseSpecs().get(0).getGreenhouseType().getName();
        app.reset();
        // The sync clears and saves the locations again, so the greenhouse may be missing for a moment.
        waitFor("the greenhouse defined again at the server and back", () -> store.getUnsentGreenhouseSpecs() == null
                && store.findLocationById(3004L) != null
                && venloName.equals(store.findLocationById(3004L).getGreenhouseSpec().getGreenhouseType().getName())
                && !((SyncBase) app.getFlowState()).hasPendingSync());
        assertTrue(kept(), kept().contains(venloName));
        GutterConnectedGreenhouseSpecV1 back = store.findLocationById(3004L).getGreenhouseSpec();
        assertEquals("A1", back.getBayNumberingAboveCorridor());
        assertEquals(2, back.getPostsToFirstCorridor());
    }
}
