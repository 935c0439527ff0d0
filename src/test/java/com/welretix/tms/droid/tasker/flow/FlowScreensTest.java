/*
 * Robolectric checks of the flow screens, run against the server app named in @Config: before each
 * check the app logs in, syncs, and waits until its current FlowController reports the flow
 * loaded. Checks open FlowActivity through the dashboard's New report button or through
 * app.navigateToNode with a GotoAction, then take the intent that call recorded and build the
 * activity from it. The flow runs on its own thread, so waitForText and waitForDialog alternate
 * between idling the main looper and sleeping until the expected text shows, giving up after 10
 * seconds. Results from the camera, gallery, scanner and map pickers are handed back with
 * receiveResult. The outcomes are read from the current flow's settings records, the record store,
 * or files in the server's store directory.
 */
package com.welretix.tms.droid.tasker.flow;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.LocationManager;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToneGenerator;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.action.GotoAction;
import app.camera.capture.StandInCameraShadow;
import app.flow.StepDescriptor;
import app.res.Label;
import com.google.android.m4b.maps.CameraUpdateFactory;
import com.google.android.m4b.maps.model.Circle;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.MapObject;
import com.welretix.droid.nfc.NfcTagHelper;
import com.welretix.droid.settings.AppSettings;
import com.welretix.droid.views.DecimalEditText;
import com.welretix.tms.droid.tasker.DrawableResources;
import com.welretix.tms.droid.tasker.StandInServerApp;
import com.welretix.tms.droid.tasker.StartLoginSyncTest;
import com.welretix.tms.droid.tasker.StartSyncTest;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.dashboard.MainActivity;
import com.welretix.tms.droid.tasker.flow.store.FlowDataManager;
import com.welretix.tms.droid.tasker.gis.MapActivity2;
import com.welretix.tms.droid.tasker.gis.layers.DefinePointLayer;
import com.welretix.tms.droid.tasker.gis.layers.DefinePolygonLayer;
import com.welretix.tms.droid.tasker.gis.layers.FormPathLayer;
import com.welretix.tms.droid.tasker.nfc.NfcTagShadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Flow screens from the app's start: the flow (with its map data) the stand-in server serves at the first sync,
 * prepared by TaskerApp and opened from the dashboard in FlowActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInServerApp.class)
public class FlowScreensTest {

    private TaskerApp app;

    @Before
    public void loginAndSync() throws Exception {
        // StartSyncTest.loginAndSync returns the application after the first sync, which brings
        // the flow and its map data.
        app = StartSyncTest.loginAndSync();
        // The flow is prepared on another thread, so its state is polled every 20 ms for up to 10
        // seconds before the assertion reports the result.
        long end = System.currentTimeMillis() + 10000;
        while ((app.getCurrentFlow() == null || !((FlowController) app.getCurrentFlow()).isLoaded())
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue("flow prepared", ((FlowController) app.getCurrentFlow()).isLoaded());
    }

    /** Runs the UI thread until the flow thread has shown a screen whose texts hold the given one. */
    public static List<String> waitForText(FlowActivity activity, String text) throws Exception {
        // The list is cleared on every pass, so the returned list is one snapshot of the screen
        // and the timeout message shows the last one.
        List<String> texts = new ArrayList<>();
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Idling runs whatever the flow thread has posted to the UI thread; the sleep gives
            // the flow thread time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            texts.clear();
            collectTexts(activity.getWindow().getDecorView(), texts);
            if (texts.contains(text)) {
                return texts;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + text + " in " + texts);
    }

    /**
     * Depth-first, parents before children. Only the view's own visibility is checked, so text in
     * a hidden parent still counts.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** From the root menu, taps Crop choice and waits for the crop menu's rows. */
    private static void openCropMenu(FlowActivity flow) throws Exception {
        // The root menu may not be up yet, so Crop choice is awaited before it is tapped; Potato
        // then shows that the crop menu has replaced it.
        waitForText(flow, "Crop choice");
        tapListItem(flow.getWindow().getDecorView(), "Crop choice");
        waitForText(flow, "Potato");
    }

    /** The system back key, down and up. */
    private static void pressBack(FlowActivity flow) {
        // A whole key press, down then up, as the system delivers it.
        flow.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        flow.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** New report on the dashboard: the flow screen it starts, the dashboard paused behind it. */
    private static ActivityController<FlowActivity> openFlowScreen(ActivityController<MainActivity> dashboard) {
        // getNextStartedActivity pops the intent the click recorded, and setup() runs the new
        // screen's create, start and resume. The dashboard is paused afterwards as if covered. The
        // controller is returned so the caller can drive the flow screen's lifecycle.
        dashboard.get().findViewById(ResourceIds.msbNewReport).performClick();
        ActivityController<FlowActivity> controller =
                Robolectric.buildActivity(FlowActivity.class, shadowOf(dashboard.get()).getNextStartedActivity()).setup();
        dashboard.pause();
        return controller;
    }

    /** Back on the dashboard once the flow screen is gone, New report again (a button takes no click within 500 ms of the last one, ClickThrottle). */
    private FlowActivity newReportAgain(ActivityController<MainActivity> dashboard) throws Exception {
        // The dashboard is resumed first so its button acts as on a visible screen, and older
        // recorded starts are cleared so that the intent taken next is the one this click makes.
        dashboard.resume();
        shadowOf(dashboard.get()).clearNextStartedActivities();
        Thread.sleep(500);
        dashboard.get().findViewById(ResourceIds.msbNewReport).performClick();
        return startedFlowActivity(dashboard.get());
    }

    /**
     * Pops the next recorded start, checks that it targets FlowActivity by class name, and builds
     * the screen through its whole setup. It fails if nothing was started.
     */
    private FlowActivity startedFlowActivity(Activity caller) {
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertNotNull("an activity was started", started);
        assertEquals(FlowActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(FlowActivity.class, started).setup().get();
    }

    @Test
    public void flowOpen_newReportOpensTheRootMenu() throws Exception {
        // The root menu's title and two of its items are expected on the first screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(ResourceIds.msbNewReport).performClick();
        FlowActivity flow = startedFlowActivity(main);
        List<String> texts = waitForText(flow, "Field visit");
        assertTrue(texts.toString(), texts.contains("Crop choice") && texts.contains("Gallery"));
    }

    @Test
    public void flowOpen_onATurkishDeviceTheFlowWithItsRequiredTrackOpens() throws Exception {
        // Upper-cased by the Turkish rules, the flow track's "require" reads "REQU\u0130RE".
        Locale device = Locale.getDefault();
        // The default locale is changed for the whole JVM, so the finally block restores it for
        // the checks that follow.
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.findViewById(ResourceIds.msbNewReport).performClick();
            waitForText(startedFlowActivity(main), "Field visit");
        } finally {
            Locale.setDefault(device);
        }
    }

    /** Taps Gallery in the flow's list and waits for the gallery screen's preview. */
    private static void openGallery(FlowActivity flow) throws Exception {
        // The loop stops at the preview or after 10 seconds without failing; a missing preview
        // shows up in the next step instead.
        tapListItem(flow.getWindow().getDecorView(), "Gallery");
        for (long end = System.currentTimeMillis() + 10000; flow.findViewById(ResourceIds.photoPreview) == null
                && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Depth-first order, so the list follows the layout's order of inputs; callers rely on that,
     * e.g. index 0 is the first input on the form.
     */
    public static void collectEdits(View view, List<EditText> edits) {
        if (view instanceof EditText) {
            edits.add((EditText) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectEdits(((ViewGroup) view).getChildAt(i), edits);
            }
        }
    }

    /**
     * Matches the whole text exactly and returns the first match in depth-first order, or null
     * when no view has that text.
     */
    public static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void flowForm_eachTagGetsItsControl() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The goto jumps straight to the form node, and the flow starts its screen from the
        // dashboard activity passed in.
        app.navigateToNode(new StepDescriptor(new GotoAction(".def.fVisit")), main);
        FlowActivity flow = startedFlowActivity(main);
        List<String> texts = waitForText(flow, "Save");
        for (String text : new String[] {"Field visit", "Record a field visit", "Plot", "Plants", "Sprayed", "Seedling",
                "Flowering", "Harvest", "Clear", "Back", "Cancel", "Home"}) {
            assertTrue(text + " in " + texts, texts.contains(text));
        }
        // plot (bi), plants (ni), remark (ti), date (di)
        List<EditText> edits = new ArrayList<>();
        collectEdits(flow.getWindow().getDecorView(), edits);
        // Only the four text inputs count; the check box and the choice rows are not EditTexts.
        assertEquals(4, edits.size());
        // the form's cols are its column widths in 240ths of the screen: the inputs are laid out across it
        for (EditText edit : edits) {
            android.graphics.Rect shown = new android.graphics.Rect();
            edit.getGlobalVisibleRect(shown);
            // Each input has to be visible over more than half the window's width.
            assertTrue(shown + " of " + decorWidth(flow), shown.width() > decorWidth(flow) / 2);
        }
        // Index 1 is the plants input, which takes decimal numbers.
        assertTrue(edits.get(1) instanceof DecimalEditText);
        assertTrue(findText(flow.getWindow().getDecorView(), "Sprayed") instanceof CheckBox);
        // Clear ends in focus(path:plot): the focus leaves the remark for the plot input
        assertTrue(edits.get(2).requestFocus());
        findText(flow.getWindow().getDecorView(), "Clear").performClick();
        // The focus change comes from the flow thread, so it is polled like a screen change.
        long end = System.currentTimeMillis() + 10000;
        while (!edits.get(0).isFocused() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(edits.get(0).isFocused());
        // Cancel (cancel() with no modal screen to return to, the form left unchecked) ends the report
        Thread.sleep(500);
        findText(flow.getWindow().getDecorView(), "Cancel").performClick();
        StartLoginSyncTest.waitFor("the flow screen to close", flow::isFinishing);
        // After the cancel the flow is no longer prepared, i.e. the report has ended.
        assertFalse(((FlowController) app.getCurrentFlow()).isPrepared());
    }

    private static int decorWidth(Activity activity) {
        return activity.getWindow().getDecorView().getWidth();
    }

    /** The contrast ratio of two colours (WCAG: 1 for the same, 21 for black on white). */
    public static double contrast(int color1, int color2) {
        // Adding 0.05 to each luminance and dividing the larger by the smaller gives 1 for equal
        // colours and, for white on black, 1.05 / 0.05 = 21. The order of the arguments does not
        // matter.
        double l1 = luminance(color1) + 0.05, l2 = luminance(color2) + 0.05;
        return Math.max(l1, l2) / Math.min(l1, l2);
    }

    /**
     * Shifts of 16, 8 and 0 pick the red, green and blue bytes, and the alpha byte is ignored.
     * Each channel is scaled to 0..1 and linearised: values up to 0.03928 are divided by 12.92,
     * larger ones go through the 2.4 power curve. They are then weighted and summed, so white
     * gives 0.2126 + 0.7152 + 0.0722 = 1 and black gives 0.
     */
    private static double luminance(int color) {
        double l = 0;
        double[] weights = {0.2126, 0.7152, 0.0722};
        for (int i = 0; i < 3; i++) {
            double c = ((color >> (16 - 8 * i)) & 0xff) / 255.0;
            l += weights[i] * (c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4));
        }
        return l;
    }

    @Test
    public void flowForm_everyInputIsCheckedSavedAndSentToTheServer() throws Exception {
        ActivityController<MainActivity> dashboard = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits until the dashboard's own sync is done and no thread whose name starts with
        // PrepFlowThread is running, so neither can replace the flow during the steps below.
        StartLoginSyncTest.waitFor("the dashboard's sync and the flow it prepares", () -> !((SyncFlow) app.getFlowState())
                .hasPendingSync() && Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("PrepFlowThread")));
        dashboard.get().findViewById(ResourceIds.msbNewReport).performClick();
        FlowActivity flow = startedFlowActivity(dashboard.get());
        dashboard.pause();
        waitForText(flow, "Field visit");
        tapListItem(flow.getWindow().getDecorView(), "Field visit");
        waitForText(flow, "Save");
        View decor = flow.getWindow().getDecorView();
        // the required plot left empty: the store checks the inputs and Save stops with the message (a button takes
        // no click within 500 ms of the last one, ClickThrottle)
        Thread.sleep(500);
        // The plot is still empty, so this first Save is expected to stop with the validation
        // message.
        findText(decor, "Save").performClick();
        // Dismissing the message returns to the form with its inputs unchanged.
        waitForDialog("Plot must not be empty").dismiss();
        List<EditText> edits = new ArrayList<>();
        collectEdits(decor, edits);
        // Indices follow collectEdits' layout order: plot, plants, remark, then date.
        edits.get(0).setText("P7");
        edits.get(1).setText("12");
        edits.get(2).setText("aphids");
        // the date through its picker, then the check and the choice
        edits.get(3).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, which is why the record's check expects a month one
        // higher than the value passed here.
        picker.updateDate(2026, 5, 14);
        picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Idling delivers the picked date to the input before the form is saved.
        shadowOf(Looper.getMainLooper()).idle();
        findText(decor, "Sprayed").performClick();
        findText(decor, "Flowering").performClick();
        Thread.sleep(500);
        // The inputs now pass the check, so this Save leads to the Saved dialog.
        findText(decor, "Save").performClick();
        waitForDialog("Saved");
        // the flow ends; back on the dashboard, the drawer's Sync again sends the record
        dashboard.resume();
        StartSyncTest.tapDrawerItem(dashboard.get(), ResourceIds.nav_resync);
        // The server writes the records it receives to this file in its store directory; the wait
        // below holds until the file exists and is not empty.
        File sent = new File(StandInServerApp.server().getStoreDir(), "records_1001.txt");
        StartLoginSyncTest.waitFor("the record at the server", () -> sent.exists() && sent.length() > 0);
        String record = new String(Files.readAllBytes(sent.toPath()));
        // Each key:value pair has to appear in the record: the typed texts, the month one higher
        // than the picker argument, the ticked check box as true and the choice in lower case.
        for (String value : new String[] {"plot:P7", "plants:12", "remark:aphids", "visitDate:2026-06-14", "sprayed:true",
                "stage:flowering"}) {
            assertTrue(value + " in " + record, record.contains(value));
        }
    }

    /** The menu item's row: its view in the list, clicked as a tap on the list. */
    public static void tapListItem(View decor, String label) {
        // Climbs from the matching text view to the nearest ancestor whose parent is an
        // AdapterView, i.e. the row itself. It throws a NullPointerException if the label is
        // absent or no AdapterView encloses it.
        View view = findText(decor, label);
        while (!(view.getParent() instanceof android.widget.AdapterView)) {
            view = (View) view.getParent();
        }
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
        int position = list.getPositionForView(view);
        // performItemClick calls the list's item click listener with the row's position and id, as
        // a tap on the row would.
        list.performItemClick(view, position, list.getItemIdAtPosition(position));
    }

    @Test
    public void flowMenu_itemOpensItsScreen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The goto opens the crop menu directly, without going through the root menu.
        app.navigateToNode(new StepDescriptor(new GotoAction(".def.mCrop")), main);
        FlowActivity flow = startedFlowActivity(main);
        List<String> texts = waitForText(flow, "Potato");
        assertTrue(texts.toString(), texts.contains("Onion"));
        tapListItem(flow.getWindow().getDecorView(), "Potato");
        waitForText(flow, "Record a field visit");
    }

    /** The texts the view draws (a canvas that keeps them). */
    public static List<String> drawnTexts(View view) {
        // The bitmap is at least 1 by 1 because Bitmap.createBitmap rejects a zero width or
        // height, which an unlaid view would have.
        List<String> texts = new ArrayList<>();
        // The anonymous Canvas records the text instead of relying on pixels; only the two
        // overloads below record anything, and other draw calls draw as usual.
        view.draw(new Canvas(Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
                Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
                // Only the part between start and end is drawn, so only that part is kept.
                texts.add(text.subSequence(start, end).toString());
            }

            @Override
            public void drawTextRun(CharSequence text, int start, int end, int contextStart, int contextEnd, float x,
                    float y, boolean isRtl, Paint paint) {
                texts.add(text.subSequence(start, end).toString());
            }
        });
        return texts;
    }

    @Test
    public void flowMenuSearch_aSubMenusSearchFiltersItsOwnListInPlaceOfTheTitle() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(ResourceIds.msbNewReport).performClick();
        FlowActivity flow = startedFlowActivity(main);
        openCropMenu(flow);
        View decor = flow.getWindow().getDecorView();
        // The text view's parent is the row and the row's parent is the crop list, whose adapter
        // count shows the filter.
        android.widget.ListView crops = (android.widget.ListView) findText(decor, "Potato").getParent().getParent();
        // StartSyncTest.actionIcon finds the action bar item by its drawable.
        StartSyncTest.actionIcon(decor, DrawableResources.action_bar_search).performClick();
        // the search row takes the title's place once the title has faded out
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View bar = flow.getSupportActionBar().getCustomView();
        List<EditText> search = new ArrayList<>();
        collectEdits(bar, search);
        search.get(0).setText("Pot");
        // "Pot" leaves one of the crop rows, and the bar draws only the query, not the title.
        assertEquals(1, crops.getAdapter().getCount());
        assertEquals(Arrays.asList("Pot"), drawnTexts(bar));
        // the matched letters stay readable on their highlight
        shadowOf(Looper.getMainLooper()).idle();
        TextView potato = (TextView) findText(decor, "Potato");
        // The span over characters 0 to 3 covers the matched "Pot" in "Potato".
        android.text.style.BackgroundColorSpan[] highlight = potato.getEditableText().getSpans(0, 3,
                android.text.style.BackgroundColorSpan.class);
        assertEquals(1, highlight.length);
        // A ratio of at least 3 between the highlight and the text colour.
        assertTrue(contrast(highlight[0].getBackgroundColor(), potato.getCurrentTextColor()) >= 3);
        search.get(0).setText("xyz");
        // A query that matches nothing empties the list.
        assertEquals(0, crops.getAdapter().getCount());
        // the next screen shows its title in place of the search row
        search.get(0).setText("");
        tapListItem(decor, "Potato");
        waitForText(flow, "Record a field visit");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        search.clear();
        collectEdits(bar, search);
        // After moving on, the bar holds no input and draws only the next screen's title.
        assertEquals(0, search.size());
        assertEquals(Arrays.asList("Field visit"), drawnTexts(bar));
    }

    @Test
    public void flowBack_fromASubMenuClosesTheFlowAndTheNextReportStartsAtTheRootMenu() throws Exception {
        ActivityController<MainActivity> dashboard = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<FlowActivity> controller = openFlowScreen(dashboard);
        FlowActivity flow = controller.get();
        waitForText(flow, "Field visit");
        // the root menu's last item, scrolled into view
        android.widget.ListView items =
                (android.widget.ListView) findText(flow.getWindow().getDecorView(), "Field visit").getParent().getParent();
        // Selecting the last position scrolls it into view, so the list creates the Checks row
        // before it is looked for.
        items.setSelection(items.getCount() - 1);
        waitForText(flow, "Checks");
        tapListItem(flow.getWindow().getDecorView(), "Checks");
        waitForText(flow, "Tip");
        // the system back key: the menu has no back panel, nothing handles it, and the flow screen closes
        pressBack(flow);
        // Nothing handles the back key, so the activity itself finishes.
        assertTrue(flow.isFinishing());
        // The flow screen is taken through to destroy before the dashboard comes back.
        controller.pause().stop().destroy();
        List<String> texts = waitForText(newReportAgain(dashboard), "Crop choice");
        // Tip is a row of the Checks menu, so its absence shows the new report did not resume
        // there.
        assertFalse(texts.toString(), texts.contains("Tip"));
    }

    @Test
    public void flowBack_aSubMenusBackCallRunsWithNoRowPicked() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(ResourceIds.msbNewReport).performClick();
        FlowActivity flow = startedFlowActivity(main);
        openCropMenu(flow);
        // the back key starts the crop menu's back call (goto New report) without checking its pick
        pressBack(flow);
        waitForText(flow, "Field visit");
        // The title is the root menu's, so the back call went to New report while the screen
        // stayed open.
        assertEquals("New report", flow.getTitle().toString());
        assertFalse(flow.isFinishing());
    }

    @Test
    public void flowReclaimed_newReportAfterAndroidDestroyedTheFlowScreenOpensTheRootMenu() throws Exception {
        ActivityController<MainActivity> dashboard = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<FlowActivity> controller = openFlowScreen(dashboard);
        openCropMenu(controller.get());
        // Android reclaims the flow screen in the background: its state saved, it is destroyed without finishing
        controller.pause().saveInstanceState(new Bundle()).stop().destroy();
        // the New report's goto replayed by the new flow screen opens the root menu, with no error
        List<String> texts = waitForText(newReportAgain(dashboard), "Crop choice");
        // Potato belongs to the crop menu the reclaimed screen was showing, so its absence shows
        // the new screen started at the root menu.
        assertFalse(texts.toString(), texts.contains("Potato"));
    }

    @Test
    public void flowReclaimed_aFlowScreenAndroidRecreatesFromItsSavedStateResumesOnItsScreen() throws Exception {
        ActivityController<MainActivity> dashboard = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<FlowActivity> controller = openFlowScreen(dashboard);
        openCropMenu(controller.get());
        // Android reclaims the flow screen in the background, and recreates it from its saved state when it is back
        Bundle state = new Bundle();
        controller.pause().saveInstanceState(state).stop().destroy();
        // The new screen gets the old screen's intent and the saved Bundle; setup(state) hands the
        // Bundle to onCreate and onRestoreInstanceState.
        FlowActivity flow = Robolectric.buildActivity(FlowActivity.class, controller.getIntent()).setup(state).get();
        waitForText(flow, "Potato");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Crop", flow.getTitle().toString());
        // Either no dialog was ever shown or the last one is already closed.
        assertTrue("no error dialog", ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        tapListItem(flow.getWindow().getDecorView(), "Potato");
        waitForText(flow, "Record a field visit");
    }

    @Test
    public void flowTextBox_showsOneTextFieldWithOkAndCancel() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        app.navigateToNode(new StepDescriptor(new GotoAction(".def.tNote")), main);
        FlowActivity note = startedFlowActivity(main);
        List<String> texts = waitForText(note, "Note");
        assertTrue(texts.toString(), texts.contains("OK") && texts.contains("Cancel"));
        List<EditText> edits = new ArrayList<>();
        collectEdits(note.getWindow().getDecorView(), edits);
        // The text box screen holds exactly one input.
        assertEquals(1, edits.size());
    }

    /** Runs the UI thread until the latest dialog holds the given text. */
    private static Dialog waitForDialog(String text) throws Exception {
        // Only the latest dialog is looked at, and only while it is showing; it is returned so the
        // caller can press its buttons.
        List<String> texts = new ArrayList<>();
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            texts.clear();
            if (dialog != null && dialog.isShowing()) {
                collectTexts(dialog.getWindow().getDecorView(), texts);
                if (texts.contains(text)) {
                    return dialog;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no dialog with " + text + " in " + texts);
    }

    @Test
    public void flowDialogs_infoShowsAndQuestionWaitsForTheAnswer() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        app.navigateToNode(new StepDescriptor(new GotoAction(".def.mChecks")), main);
        FlowActivity flow = startedFlowActivity(main);
        waitForText(flow, "Tip");
        tapListItem(flow.getWindow().getDecorView(), "Tip");
        // The info dialog is closed with its close button.
        waitForDialog("Count ten plants").findViewById(ResourceIds.close).performClick();
        // ShadowToneGenerator records tones in the order they were played, and the first is
        // compared by its type.
        assertEquals("the step tone played before it", 27, ShadowToneGenerator.getPlayedTones().get(0).type());
        tapListItem(flow.getWindow().getDecorView(), "Ask");
        // bt_complete answers the question, and the flow goes on to the visit form.
        waitForDialog("Open the visit?").findViewById(ResourceIds.bt_complete).performClick();
        waitForText(flow, "Record a field visit");
    }

    @Test
    public void flowDialogs_unansweredQuestionTimesOutAsNoAndCloses() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        app.navigateToNode(new StepDescriptor(new GotoAction(".def.mChecks")), main);
        FlowActivity flow = startedFlowActivity(main);
        waitForText(flow, "Ask");
        tapListItem(flow.getWindow().getDecorView(), "Ask");
        Dialog ask = waitForDialog("Open the visit?");
        // the flow thread waits 15 s for the answer
        for (long end = System.currentTimeMillis() + 25000; ask.isShowing() && System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        assertFalse("the question closes", ask.isShowing());
        // Closing without an answer leaves the checks menu up, with its Scan row.
        assertTrue(waitForText(flow, "Ask").contains("Scan"));
    }

    @Test
    public void flowGpsWait_requiredTrackWaitsUntilAnswered() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        app.navigateToNode(new StepDescriptor(new GotoAction(".def.tSpot")), main);
        FlowActivity flow = startedFlowActivity(main);
        // the flow's first screen: it is shown and current before the wait, which ends on it
        waitForDialog("Send now").findViewById(ResourceIds.gpsWaitSendButton).performClick();
        waitForText(flow, "OK");
        // The current screen is still pending after the wait.
        assertTrue(((FlowController) app.getCurrentFlow()).getCurrentScreen().isPending());
    }

    @Test
    public void flowGpsWait_anAnswerGivenBeforeTheFlowThreadWaitsEndsTheWait() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // holding the lock, the flow thread shows the dialog but starts its wait only after the answer
        synchronized (((FlowController) app.getCurrentFlow()).lock) {
            app.navigateToNode(new StepDescriptor(new GotoAction(".def.tSpot")), main);
            startedFlowActivity(main);
            waitForDialog("Send now").findViewById(ResourceIds.gpsWaitSendButton).performClick();
        }
        // Waits until no live thread has a stack frame in showGpsWait, so a wait that missed the
        // answer shows up as a timeout.
        StartLoginSyncTest.waitFor("the flow thread to leave the GPS wait", () -> Thread.getAllStackTraces().values().stream()
                .noneMatch(trace -> Arrays.stream(trace).anyMatch(e -> e.getMethodName().equals("showGpsWait"))));
    }

    @Test
    public void flowScan_barcodeResultRunsTheFlowsScanPattern() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        app.navigateToNode(new StepDescriptor(new GotoAction(".def.mChecks")), main);
        ActivityController<FlowActivity> controller =
                Robolectric.buildActivity(FlowActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        FlowActivity flow = controller.get();
        waitForText(flow, "Scan");
        ShadowActivity.IntentForResult scan = tapForResult(flow, "Scan");
        // The scan comes back under the SCAN_RESULT extra.
        shadowOf(flow).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "PLOT-0042"));
        // A pause and resume, as when the scanner screen returns, before the visit form is
        // expected.
        controller.pause().resume();
        waitForText(flow, "Record a field visit");
    }

    @Test
    @Config(shadows = NfcTagShadows.class)
    public void flowNfc_tagReadOnAFlowScreenRunsTheScanPattern() throws Exception {
        // The device reports an NFC feature and an enabled adapter, so the flow screen has an
        // adapter to use.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        app.navigateToNode(new StepDescriptor(new GotoAction(".def.tNote")), main);
        ActivityController<FlowActivity> controller =
                Robolectric.buildActivity(FlowActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        waitForText(controller.get(), "Note");
        // Tag.createMockTag is a hidden platform method, reached by reflection: tag id bytes, one
        // tech entry with its extras Bundle, and a service handle of 0.
        Tag tag = (Tag) Tag.class.getMethod("createMockTag", byte[].class,
                int[].class, Bundle[].class, long.class).invoke(null, new byte[] {1, 2, 3, 4},
                new int[] {6}, new Bundle[] {new Bundle()}, 0L);
        // The label is written onto the tag before it is delivered.
        NfcTagHelper.writeTag(tag, new Label("PLOT-0042"), false);
        // newIntent hands the tag to the running screen in a TAG_DISCOVERED intent.
        controller.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_TAG, tag));
        waitForText(controller.get(), "Record a field visit");
    }

    /** Taps the menu item and runs the UI thread until the flow starts an activity for a result. */
    private static ShadowActivity.IntentForResult tapForResult(FlowActivity flow, String label)
            throws Exception {
        // The loop body is empty: each call pops one earlier start, until none is left.
        while (shadowOf(flow).getNextStartedActivityForResult() != null) {
            // the starts before the tap (the dashboard's) are dropped
        }
        tapListItem(flow.getWindow().getDecorView(), label);
        // Polls for up to 10 seconds, idling the UI thread between checks, and fails if no start
        // for a result appears.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult started = shadowOf(flow).getNextStartedActivityForResult();
            if (started != null) {
                return started;
            }
        }
        throw new AssertionError("no activity started for a result");
    }

    @Test
    public void flowFiles_cameraPhotoAndGalleryPickAreWrittenIntoTheRecord() throws Exception {
        // the user the login leaves: photo names carry the user and device ids
        AppSettings.getInstance().putString(StringIds.pref_user_data,
                "user(uid:1001, did:2001, name:'Demo', un:demo)");
        // Both permissions are granted up front, so the flow can start the camera without a
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        app.navigateToNode(new StepDescriptor(new GotoAction(".def.mChecks")), main);
        FlowActivity flow = startedFlowActivity(main);
        waitForText(flow, "Snap");
        Intent camera = tapForResult(flow, "Snap").intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera intent names the file to fill under EXTRA_OUTPUT.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            // A few bytes are written through the content resolver where a camera app would write
            // its photo.
            out.write(new byte[] {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        }
        // The photo is already at the output address, so the result carries no data.
        shadowOf(flow).receiveResult(camera, Activity.RESULT_OK, null);

        Intent gallery = tapForResult(flow, "Pick").intent;
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The content resolver serves two bytes for the picked image's address.
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[] {1, 2}));
        shadowOf(flow).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));

        String record = ((FlowController) app.getCurrentFlow()).getSettings().findElement("dPhotos").toString();
        // Each ".jpg" in the record's text adds one part to the split, so two photos give 3 parts.
        // This holds while text follows the last ".jpg", since split drops trailing empty strings.
        assertEquals(record, 2, record.split("\\.jpg").length - 1);
        // The record store lists one image file for the camera photo and one for the gallery pick.
        assertEquals(2, ((LocalRecordStore) app.getScreenController()).listImageFiles().size());
    }

    /** Taps the menu item and runs the UI thread until the flow starts an activity. */
    private static Intent tapForStart(FlowActivity flow, String label) {
        // Pops earlier starts as tapForResult does, but returns null instead of failing when
        // nothing starts within 10 seconds.
        while (shadowOf(flow).getNextStartedActivity() != null) {
            // the starts before the tap are dropped
        }
        tapListItem(flow.getWindow().getDecorView(), label);
        Intent started = null;
        for (long end = System.currentTimeMillis() + 10000; started == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(flow).getNextStartedActivity();
        }
        return started;
    }

    @Test
    public void flowMap_pointGotoOpensTheMapWithItsLayers() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        app.navigateToNode(new StepDescriptor(new GotoAction(".def.sRoot")), main);
        FlowActivity flow = startedFlowActivity(main);
        waitForText(flow, "Map");
        // the root menu's goto(type:map, path:current) inside the flow
        assertEquals(MapActivity2.class.getName(), tapForStart(flow, "Map").getComponent().getClassName());
        tapListItem(flow.getWindow().getDecorView(), "Checks");
        waitForText(flow, "Where");
        // Where is a menu item of the Checks menu.
        Intent map = tapForStart(flow, "Where");
        assertEquals(MapActivity2.class.getName(), map.getComponent().getClassName());
        // The map receives its layer list as a String array extra, here the default list.
        assertEquals(MapActivity2.defaultLayerNames(),
                Arrays.asList(map.getStringArrayExtra("layers")));
        MapActivity2 screen =
                Robolectric.buildActivity(MapActivity2.class, map).setup().get();
        // The map screen sets up its map through posted work, so the looper is idled before the
        // map is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(screen.getGoogleMap());
    }

    /** The result a define layer gives back: its map intent's dataPath and did. */
    private static Intent pickerResult(Intent map) {
        // A picker's result carries back the dataPath and did it was given, so the flow can match
        // the result to its request.
        return new Intent().putExtra("dataPath", map.getStringExtra("dataPath")).putExtra("did", map.getStringExtra("did"));
    }

    @Test
    public void flowPickers_pointAndPolygonMapsWriteIntoTheRecord() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        app.navigateToNode(new StepDescriptor(new GotoAction(".def.mMaps")), main);
        FlowActivity flow = startedFlowActivity(main);
        waitForText(flow, "Field point");
        Intent point = tapForResult(flow, "Field point").intent;
        assertEquals(MapActivity2.class.getName(), point.getComponent().getClassName());
        assertTrue(Arrays.asList(point.getStringArrayExtra("layers")).contains(DefinePointLayer.class.getName()));
        Intent picked = pickerResult(point);
        // putPoint adds the chosen point to the result intent.
        DefinePointLayer.putPoint(new LatLng(52.11, 5.11), picked);
        shadowOf(flow).receiveResult(point, Activity.RESULT_OK, picked);

        waitForText(flow, "Outline");
        Intent polygon = tapForResult(flow, "Outline").intent;
        assertTrue(Arrays.asList(polygon.getStringArrayExtra("layers")).contains(DefinePolygonLayer.class.getName()));
        // max:1: the map hides its add-polygon control
        assertTrue(polygon.getBooleanExtra("multipolygon", false));
        ArrayList<ArrayList<LatLng>> drawn = new ArrayList<>();
        drawn.add(new ArrayList<>(Arrays.asList(new LatLng(52.1, 5.1), new LatLng(52.1, 5.12), new LatLng(52.12, 5.12))));
        // One ring of three points, added to a result that copies the request's dataPath and did.
        shadowOf(flow).receiveResult(polygon, Activity.RESULT_OK, DefinePolygonLayer.putPolygons(drawn, pickerResult(polygon)));

        app.messages.DataElement record =
                (app.messages.DataElement) ((FlowController) app.getCurrentFlow()).getSettings().findElement("dVisit");
        // A point is stored as "lat,lng".
        assertEquals("52.11,5.11", record.getAttribute("fieldPoint"));
        // A polygon is stored as its points in order, each followed by ";", the last one included.
        assertEquals("52.1,5.1;52.1,5.12;52.12,5.12;", record.getAttribute("outline"));
    }

    @Test
    public void flowMap_pathGotoAtThePlotShowsItsPathStopsAndEditGoesBackToTheFlow() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the synced plot AL11 (3001) with its scouting path 21 of three stops
        app.navigateToNode(new StepDescriptor(new GotoAction(".def.mMaps")), main);
        FlowActivity flow = startedFlowActivity(main);
        waitForText(flow, "Path map");
        // setCurrentLocation('AL11') makes the plot the location service's site; then goto(type:map,
        // path:'pathnav?id=21&ispid=true...') through BaseFlow.executeGoto and FlowActivity.openPathMap
        Intent intent = tapForStart(flow, "Path map");
        assertTrue(Arrays.asList(intent.getStringArrayExtra("layers")).contains(FormPathLayer.class.getName()));
        // The path id and the plot id both come from the goto's path in the menu.
        assertEquals(21, intent.getLongArrayExtra("path_id")[0]);
        assertEquals(3001, intent.getLongExtra("plot_id", -1));
        MapActivity2 map = Robolectric.buildActivity(MapActivity2.class, intent).setup().get();
        // the map fits itself to the plot on its first camera idle; the user zooms in on the path's stops
        int circles = 0;
        // Each pass moves the clock on by a second and then zooms to 16 at the path's area again,
        // since the map fits itself to the plot when the camera first goes idle. It counts the
        // Circle objects on the map and stops at 6 or after 10 seconds.
        for (long end = System.currentTimeMillis() + 10000; circles < 6 && System.currentTimeMillis() < end; Thread.sleep(100)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            map.getGoogleMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(52.11, 5.11), 16));
            circles = 0;
            for (MapObject object : map.getGoogleMap().getObjects()) {
                circles += object instanceof Circle ? 1 : 0;
            }
        }
        assertEquals("the path's 3 stops, each an inner and an outer circle", 6, circles);
        // FormPathLayer's edit button (the side bar's button in its container of that tag) goes back to the flow's screen
        while (shadowOf(map).getNextStartedActivity() != null) {
            // the map's permission prompt is dropped
        }
        ((ViewGroup) map.getWindow().getDecorView().findViewWithTag(203)).getChildAt(0).performClick();
        // The edit button starts a flow screen from the map, and it shows Path map again.
        waitForText(startedFlowActivity(map), "Path map");
    }

    @Test
    public void flowLocation_groupMenuShowsTheGpsFixAndItsItems() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // a GPS fix allowed and switched on
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations =
                (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        app.navigateToNode(new StepDescriptor(new GotoAction(".def.gLocation")), main);
        ActivityController<FlowActivity> controller =
                Robolectric.buildActivity(FlowActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // Searching for GPS shows the status row before any fix arrives.
        List<String> texts = waitForText(controller.get(), "Searching for GPS");
        assertTrue(texts.toString(), texts.contains("North field") && texts.contains("South field"));
        // back on the screen, the screen's track starts the location; the fix reaches the status row
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // StartSyncTest.fixAt builds the location the GPS provider then reports.
        shadowOf(locations).simulateLocation(StartSyncTest.fixAt(52.11, 5.11));
        waitForText(controller.get(), "Good GPS accuracy");
        // the status row's text is light on its dark bar
        TextView status = (TextView) findText(controller.get().getWindow().getDecorView(), "Good GPS accuracy");
        // The status row's parent has a plain ColorDrawable background, whose colour is compared
        // with the text colour.
        int bar = ((android.graphics.drawable.ColorDrawable) ((View) status.getParent()).getBackground()).getColor();
        // A ratio of at least 4.5.
        assertTrue(contrast(status.getCurrentTextColor(), bar) >= 4.5);
    }

    @Test
    public void flowFunctions_plotAreaReadsThePlotFromTheGisStore() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the synced plot AL11 of 3045700 m2 (the server's area, in square meters)
        app.navigateToNode(new StepDescriptor(new GotoAction(".def.mChecks")), main);
        FlowActivity checks = startedFlowActivity(main);
        waitForText(checks, "Area");
        tapListItem(checks.getWindow().getDecorView(), "Area");
        // The area shows as the double 3045700.0 in the dialog.
        waitForDialog("3045700.0");
    }

    @Test
    @Config(shadows = StandInCameraShadow.class)
    public void flowCamera_inAppCameraPictureGoesIntoTheRecordOnOk() throws Exception {
        // A 40 by 30 image is saved as a PNG file, and the camera.image system property names its
        // path; the property is cleared once the picture is kept.
        Bitmap scene = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        File image = File.createTempFile("scene", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            scene.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty("camera.image", image.getAbsolutePath());
        // The data directory reports 1000 blocks, 1000 free and 1000 available.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        app.navigateToNode(new StepDescriptor(new GotoAction(".def.sRoot")), main);
        FlowActivity flow = startedFlowActivity(main);
        waitForText(flow, "Photo");
        tapListItem(flow.getWindow().getDecorView(), "Photo");
        View capture = null;
        // The camera screen is shown by the flow thread, so its capture button is polled for.
        for (long end = System.currentTimeMillis() + 10000; capture == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            capture = flow.findViewById(ResourceIds.captureButton);
        }
        assertEquals("the camera screen's title", "Photo", flow.getTitle().toString());
        // the window system hands the viewfinder's surface to its holder
        SurfaceView surface = findSurface(flow.getWindow().getDecorView());
        // Each callback registered on the fake holder is told that the surface was created and is
        // 480 by 640.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
            callback.surfaceChanged(surface.getHolder(), 0, 480, 640);
        }
        capture.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getFile("x", ".jpg") is used only for its parent, the directory that holds the pictures;
        // exactly one file is expected there.
        File[] pictures = new AttachmentStore(flow).getFile("x", ".jpg").getParentFile().listFiles();
        assertEquals(1, pictures.length);
        assertTrue(pictures[0].length() > 0);
        // OK runs the block 'ok' it names, which goes to the root menu in place of the camera screen
        flow.findViewById(ResourceIds.okButton).performClick();
        waitForText(flow, "Field visit");
        // The camera screen is gone, so its capture button is no longer in the window.
        assertNull(flow.findViewById(ResourceIds.captureButton));
        assertEquals("New report", flow.getTitle().toString());
        System.clearProperty("camera.image");
        String record = ((FlowController) app.getCurrentFlow()).getSettings().findElement("dPhotos").toString();
        assertTrue(record, record.contains(pictures[0].getName()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the preview decodes the stored photo as Android does
    public void flowGallery_eachSystemCameraPhotoGoesIntoTheRecordOnceOnOk() throws Exception {
        AppSettings.getInstance().putString(StringIds.pref_user_data,
                "user(uid:1001, did:2001, name:'Demo', un:demo)");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        app.navigateToNode(new StepDescriptor(new GotoAction(".def.sRoot")), main);
        ActivityController<FlowActivity> controller =
                Robolectric.buildActivity(FlowActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        FlowActivity flow = controller.get();
        List<String> photos = new ArrayList<>();
        // Two rounds of gallery, camera and OK.
        for (int photo = 1; photo <= 2; photo++) {
            waitForText(flow, "Gallery");
            openGallery(flow);
            assertEquals("Gallery", flow.getTitle().toString());
            // Earlier starts are popped so that the next one read is the camera's.
            while (shadowOf(flow).getNextStartedActivityForResult() != null) {
                // the dashboard's starts are dropped
            }
            Thread.sleep(5); // a photo's name holds its millisecond
            flow.findViewById(ResourceIds.captureButton).performClick();
            // Assumes the capture click recorded a start for a result straight away.
            Intent camera = shadowOf(flow).getNextStartedActivityForResult().intent;
            Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // The file name is the last segment of the output address, used to find the photo in
            // the record and on disk.
            photos.add(output.getLastPathSegment());
            try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
                out.write(new byte[] {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
            }
            // the camera app covers the screen: the result comes before the screen resumes
            controller.pause();
            shadowOf(flow).receiveResult(camera, Activity.RESULT_OK, null);
            controller.resume();
            shadowOf(Looper.getMainLooper()).idle();
            // OK takes the photo the screen received (it has none without it)
            flow.findViewById(ResourceIds.okButton).performClick();
            waitForText(flow, "Field visit");
        }
        // the second visit of the gallery keeps the first photo: the record holds each photo once
        String record = ((FlowController) app.getCurrentFlow()).getSettings().findElement("dPhotos").toString();
        assertEquals(record, 2, record.split("\\.jpg").length - 1);
        for (String photo : photos) {
            // Splitting on one photo's name gives 2 parts only when it occurs once (with text
            // after it), so neither photo was added twice.
            assertEquals(record, 2, record.split(photo).length);
        }
        // a visit left with Cancel before a photo is taken keeps the kept photos on the device
        waitForText(flow, "Gallery");
        openGallery(flow);
        // Cancel is pressed on a third gallery visit before any photo is taken.
        flow.findViewById(ResourceIds.cancelButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Both earlier photos are still in the picture directory after the cancel.
        File photoDir = new AttachmentStore(flow).getFile("x", ".jpg").getParentFile();
        for (String photo : photos) {
            assertTrue(photo, new File(photoDir, photo).exists());
        }
    }

    @Test
    @Config(shadows = StandInCameraShadow.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the gallery screen's preview decodes the photo
    public void flowPhotos_eachPhotoKeptOnTheCameraAndGalleryScreensIsUploadedOnceAtTheNextSync() throws Exception {
        File scene = File.createTempFile("scene", ".png");
        try (FileOutputStream out = new FileOutputStream(scene)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty("camera.image", scene.getAbsolutePath());
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<MainActivity> dashboard = Robolectric.buildActivity(MainActivity.class).setup();
        // The dashboard's own sync has to finish before a report is opened.
        StartLoginSyncTest.waitFor("the dashboard's sync", () -> !((SyncFlow) app.getFlowState()).hasPendingSync());
        ActivityController<FlowActivity> controller = openFlowScreen(dashboard);
        FlowActivity flow = controller.get();
        // the in-app camera's picture, kept with OK
        waitForText(flow, "Photo");
        tapListItem(flow.getWindow().getDecorView(), "Photo");
        // Waits for the viewfinder's surface, which the screen adds after the tap.
        for (long end = System.currentTimeMillis() + 10000; flow.findViewById(ResourceIds.surfaceView) == null
                && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        SurfaceView surface = findSurface(flow.getWindow().getDecorView());
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
            callback.surfaceChanged(surface.getHolder(), 0, 480, 640);
        }
        flow.findViewById(ResourceIds.captureButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After one capture, the picture directory's listing is the in-app camera's kept picture.
        List<String> kept = new ArrayList<>(Arrays.asList(
                new AttachmentStore(flow).getFile("x", ".jpg").getParentFile().list()));
        flow.findViewById(ResourceIds.okButton).performClick();
        System.clearProperty("camera.image");
        // the system camera's photos on the gallery screen: the first kept with OK, the second discarded with Cancel
        List<String> gallery = new ArrayList<>();
        // The first round ends with OK and the second with Cancel.
        for (int button : new int[] {ResourceIds.okButton, ResourceIds.cancelButton}) {
            waitForText(flow, "Field visit");
            openGallery(flow);
            while (shadowOf(flow).getNextStartedActivityForResult() != null) {
                // the earlier starts are dropped
            }
            Thread.sleep(5); // a photo's name holds its millisecond
            flow.findViewById(ResourceIds.captureButton).performClick();
            Intent camera = shadowOf(flow).getNextStartedActivityForResult().intent;
            Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
                out.write(new byte[] {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
            }
            controller.pause();
            shadowOf(flow).receiveResult(camera, Activity.RESULT_OK, null);
            controller.resume();
            shadowOf(Looper.getMainLooper()).idle();
            flow.findViewById(button).performClick();
            // The output name is recorded after the button either way, so gallery holds the kept
            // photo at 0 and the discarded one at 1.
            gallery.add(output.getLastPathSegment());
        }
        // The photos expected at the server are the in-app picture and the first gallery photo.
        kept.add(gallery.get(0));
        // Cancel ends the report; back on the dashboard, Sync again uploads the photos the records keep
        StartLoginSyncTest.waitFor("the flow screen to close", flow::isFinishing);
        // The finished flow screen is destroyed before the dashboard resumes.
        controller.pause().stop().destroy();
        dashboard.resume();
        StartSyncTest.tapDrawerItem(dashboard.get(), ResourceIds.nav_resync);
        LocalRecordStore store = (LocalRecordStore) app.getScreenController();
        // Waits until the store lists its images and every one is marked SENT.
        StartLoginSyncTest.waitFor("the photos' upload", () -> store.listImageFiles() != null && store.listImageFiles()
                .stream().allMatch(image -> image.getState() == FlowItem.SendState.SENT));
        File received = new File(StandInServerApp.server().getStoreDir(), "img_1001.txt");
        // An absent file is read as an empty string, so the checks below fail with a message
        // instead of an exception.
        String names = received.exists() ? new String(Files.readAllBytes(received.toPath())) : "";
        List<String> uploaded = new ArrayList<>();
        for (UserImageFile image : store.listImageFiles()) {
            uploaded.add(new File(image.getName()).getName());
            // With a limit of -1 the split keeps trailing empty strings, so a description followed
            // by a newline once gives exactly 2 parts.
            assertEquals(names, 2, names.split(image.getDescription() + "\n", -1).length);
        }
        // Compared as sorted sets, so upload order does not matter.
        assertEquals(new java.util.TreeSet<>(kept), new java.util.TreeSet<>(uploaded));
        // The discarded photo's name without ".jpg" must not appear among the received names.
        assertFalse(names, names.contains(gallery.get(1).replace(".jpg", "")));
    }

    /**
     * Returns the first SurfaceView in depth-first order, or null if there is none; the loop's
     * test skips children of views that are not groups.
     */
    private static SurfaceView findSurface(View view) {
        if (view instanceof SurfaceView) {
            return (SurfaceView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SurfaceView found = findSurface(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
