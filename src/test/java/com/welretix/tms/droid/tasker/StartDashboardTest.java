/*
 * Runs the dashboard (MainActivity) under StandInServerApp after a login and first sync made with
 * StartSyncTest's helpers, then drives its buttons, banner, drawer, consent and GPS handling.
 * Syncs and flow preparation finish on other threads. So before it idles the main looper and
 * asserts, each test waits with waitFor on app state (pending sync, flow step, elapsed time) or
 * for no PrepFlowThread thread to be left. Launched screens are read from the activity shadow's
 * next started intent, cleared first so earlier launches don't match. Tests that change the
 * server's user with setUser undo it in finally.
 */
package com.welretix.tms.droid.tasker;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import app.res.Label;
import lib.shared.sync.client.SyncBase;

import com.welretix.droid.nfc.NfcTagHelper;
import com.welretix.droid.nfc.NfcTagTest;
import com.welretix.droid.nfc.StandInTagShadows;
import com.welretix.droid.settings.AppSettings;
import com.welretix.droid.settings.SettingsActivity;
import com.welretix.droid.views.ClickableTagButton;
import com.welretix.tms.droid.tasker.alerts.AlertsActivity;
import com.welretix.tms.droid.tasker.dashboard.MainActivity;
import com.welretix.tms.droid.tasker.dialog.ConfirmDialog;
import com.welretix.tms.droid.tasker.flow.FlowActivity;
import com.welretix.tms.droid.tasker.flow.FlowController;
import com.welretix.tms.droid.tasker.flow.FlowScreensTest;
import com.welretix.tms.droid.tasker.flow.store.FlowDataManager;
import com.welretix.tms.droid.tasker.gis.MapActivity2;
import com.welretix.tms.droid.tasker.gis.MapLayersActivity;
import com.welretix.tms.droid.tasker.login.LoginActivity;
import com.welretix.tms.droid.tasker.settings.AdvancedMenu;

import static com.welretix.tms.droid.tasker.StartLoginSyncTest.waitFor;
import static com.welretix.tms.droid.tasker.StartSyncTest.app;
import static com.welretix.tms.droid.tasker.StartSyncTest.changeSetting;
import static com.welretix.tms.droid.tasker.StartSyncTest.loginAndSync;
import static com.welretix.tms.droid.tasker.StartSyncTest.setUser;
import static com.welretix.tms.droid.tasker.StartSyncTest.actionIcon;
import static com.welretix.tms.droid.tasker.StartSyncTest.fixAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The dashboard after the login and first sync: its buttons, a plot tag read on it, and the drawer with its items
 * and the logout that asks first while records wait to be sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInServerApp.class)
public class StartDashboardTest {

    private static String started(android.app.Activity from) {
        // Each call consumes one started intent, so the calls pair with the clicks in order; no
        // intent left means a NullPointerException.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void dashboardButtonsOpenTheMapAndTheAlertsAndTheSyncIconShowsNoError() throws Exception {
        // Logs in as demo and waits until the flow state has a source.
        TaskerApp app = loginAndSync("demo", () -> app().getFlowState().getSource() != null);
        ActivityController<MainActivity> dashboard = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = dashboard.get();
        // Drops the intents of login and setup, so started() sees only this test's clicks.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(ResourceIds.msbMap).performClick();
        assertEquals(MapActivity2.class.getName(), started(main));
        main.findViewById(ResourceIds.allAlerts).performClick();
        assertEquals(AlertsActivity.class.getName(), started(main));

        // The ok icon is only awaited once the dashboard's own sync and any flow preparation
        // thread after it have ended.
        waitFor("the dashboard's sync", () -> !app.flowSync.hasPendingSync());
        waitFor("the flow preparation after it", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().startsWith("PrepFlowThread")));
        ShadowLooper.idleMainLooper();
        // actionIcon finds the action-bar icon with the ic_sync_ok drawable; it stays null until
        // that state shows.
        waitFor("the sync icon's ok state", () -> actionIcon(main.getWindow().getDecorView(), DrawableResources.ic_sync_ok) != null);
        actionIcon(main.getWindow().getDecorView(), DrawableResources.ic_sync_ok).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No error icon and a "Now" time in the sync dialog mean the last sync succeeded.
        assertEquals(View.GONE, dialog.findViewById(ResourceIds.syncErrorIcon).getVisibility());
        assertEquals("Last synchronized: Now",
                ((TextView) dialog.findViewById(ResourceIds.syncMessage)).getText().toString());
        dialog.dismiss();

        // the dashboard's sync brought the same flow again (no preparation follows) and ended: a resumed screen
        // shows no sync running
        dashboard.pause().resume();
        ClickableTagButton icon = actionIcon(main.getWindow().getDecorView(), DrawableResources.ic_sync_ok);
        assertNull(icon.getAnimation());
        icon.performClick();
        // The message must not be the requesting-data text, which would mean a sync is running.
        assertNotEquals(main.getString(StringIds.msg_requestingData), ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(ResourceIds.syncMessage)).getText().toString());
    }

    @Test
    public void aPhotoLeftUnsentShowsInTheBannerAndBackPutsTheAppBehind() throws Exception {
        TaskerApp app = loginAndSync("demo", () -> app().getFlowState().getSource() != null);
        // The preference is switched on before the dashboard starts; the banner assertions below
        // run with it set.
        AppSettings.getInstance().putBoolean(StringIds.pref_show_instruction_messages_for_errors_id, true);
        // a photo the flow took whose file is gone: the syncs leave it unsent
        ((FlowDataManager) app.getScreenController()).buildImageName(
                new File(app.getFilesDir(), "uimg_1005_2005_2026121305000000.jpg").getPath(), "2026-12-13",
                Long.toString(app.getSettings().getAccountId()), app.getSettings().getDeviceId(), 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the dashboard's sync", () -> !app.flowSync.hasPendingSync());
        ShadowLooper.idleMainLooper();
        // The banner asks the user to connect and wait for the sync to complete.
        assertEquals(View.VISIBLE, main.findViewById(ResourceIds.errorView).getVisibility());
        assertEquals(main.getString(StringIds.err_connectAndWaitForSyncToComplete),
                ((TextView) main.findViewById(ResourceIds.errorMessage)).getText().toString());

        // Back moves the task behind instead of finishing the dashboard.
        main.onBackPressed();
        assertTrue(shadowOf(main).isTaskMovedToBack());
        assertFalse(main.isFinishing());
    }

    @Test
    public void drawerOpensItsScreensAndLogoutAsksFirstWhileRecordsWaitOffline() throws Exception {
        TaskerApp app = loginAndSync("demo", () -> app().getFlowState().getSource() != null);
        // The network is cut only after the first sync has ended, so the failure belongs to the
        // dashboard's sync.
        waitFor("the end of the first sync", () -> !app.flowSync.hasPendingSync());
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        // the dashboard's sync finds no network: a visit saved then waits, the banner and the counts say so
        ActivityController<MainActivity> dashboard = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = dashboard.get();
        // The sync first shows CONNECTIVITY_ERROR as its step, then finishes.
        waitFor("the offline sync", () -> app.getFlowState().getStep() == SyncBase.CONNECTIVITY_ERROR);
        waitFor("the end of the sync", () -> !app.flowSync.hasPendingSync());
        // Saves a visit for plot P41 through the dashboard; offline it waits unsent.
        StartSyncTest.saveVisit(dashboard, "P41");
        ShadowLooper.idleMainLooper();
        assertEquals(main.getString(StringIds.err_connectAndWaitForSyncToComplete),
                ((TextView) main.findViewById(ResourceIds.errorMessage)).getText().toString());
        // The count line is filled with the main_data label, 0 and 1 after the one saved visit.
        assertEquals(main.getString(R.string.start_sync_count, main.getString(StringIds.main_data), 0, 1),
                ((TextView) main.findViewById(R.id.start_sync_visits)).getText().toString());

        ((DrawerLayout) main.findViewById(ResourceIds.drawer_layout)).openDrawer(GravityCompat.START);
        // Idling lets the drawer finish opening before its menu is used.
        ShadowLooper.idleMainLooper();
        NavigationView drawer = main.findViewById(ResourceIds.nav_view);
        shadowOf(main).clearNextStartedActivities();
        // the user's offline map layers (mapLayers of the synced user) show their item
        assertTrue(drawer.getMenu().findItem(ResourceIds.nav_map_layers).isVisible());
        int[] items = {ResourceIds.nav_main, ResourceIds.nav_map, ResourceIds.nav_settings, ResourceIds.nav_advanced,
                ResourceIds.nav_map_layers};
        Class<?>[] screens = {MainActivity.class, MapActivity2.class, SettingsActivity.class, AdvancedMenu.class,
                MapLayersActivity.class};
        // Each drawer item starts its screen, the dashboard item included; started() consumes one
        // intent per item.
        for (int i = 0; i < items.length; i++) {
            drawer.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(), started(main));
        }

        // logout asks first; cancelled, the user stays
        drawer.getMenu().performIdentifierAction(ResourceIds.nav_logout, 0);
        // With a record waiting, logout shows a confirm dialog instead of logging out at once.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(StringIds.logout_confirm_title),
                ((TextView) confirm.findViewById(ResourceIds.tv_dialog_title)).getText().toString());
        // Cancel leaves the user logged in.
        confirm.findViewById(ResourceIds.cancel).performClick();
        assertTrue(app.getSettings().isLoggedIn());

        drawer.getMenu().performIdentifierAction(ResourceIds.nav_logout, 0);
        // Confirming with bt_complete logs out and opens the login screen.
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.bt_complete).performClick();
        assertFalse(app.getSettings().isLoggedIn());
        assertEquals(LoginActivity.class.getName(), started(main));
    }

    @Test
    public void aResyncAskedForWhileTheNewReportOpensRunsWhenItsScreenResumes() throws Exception {
        TaskerApp app = loginAndSync("demo", () -> app().getFlowState().getSource() != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the sync has ended and the current flow is loaded.
        waitFor("the prepared flow", () -> !app.flowSync.hasPendingSync() && app.getCurrentFlow() != null
                && ((FlowController) app.getCurrentFlow()).isLoaded());
        // A larger elapsed value later shows that another sync ran.
        long synced = app.getFlowState().getElapsed();
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(ResourceIds.msbNewReport).performClick();
        // a foreground push alert asks for a sync (TaskerApp.reset) while the sync is paused for the new report
        app.reset();
        // The sync asked for by reset is not pending yet; it waits for the report screen.
        assertFalse(app.flowSync.hasPendingSync());
        // Starting the flow screen from the dashboard's intent lets the deferred sync run.
        Robolectric.buildActivity(FlowActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        waitFor("the deferred sync", () -> app.getFlowState().getElapsed() > synced);
    }

    @Test
    public void consentAskedOnTheDashboardLogsOutWhenDeclined() throws Exception {
        try {
            MainActivity main = dashboardAskingConsent().get();
            Dialog consent = ShadowDialog.getLatestDialog();
            assertEquals(main.getString(StringIds.user_consent_title),
                    ((TextView) consent.findViewById(ResourceIds.tv_dialog_title)).getText().toString());
            consent.findViewById(ResourceIds.cancel).performClick();
            // Declining the consent logs the user out and opens the login screen.
            assertFalse(app().getSettings().isLoggedIn());
            assertEquals(LoginActivity.class.getName(), started(main));
        } finally {
            // Undoes the user change even when an assertion fails.
            setUser(null);
        }
    }

    @Test
    public void consentIsAskedAgainAfterTheDashboardTurnsWhileAsking() throws Exception {
        try {
            ActivityController<MainActivity> dashboard = dashboardAskingConsent();
            Dialog asked = ShadowDialog.getLatestDialog();

            // the device turns: the dashboard is made anew and the dialog goes with the old one
            dashboard.recreate();
            // Idling lets the recreated dashboard finish its lifecycle.
            ShadowLooper.idleMainLooper();
            // Another sync request; the new dashboard's consent dialog is awaited after it.
            app().reset();
            // A ConfirmDialog other than the first one shows that the new dashboard asked on its
            // own.
            waitFor("the consent dialog on the new dashboard", () -> ShadowDialog.getLatestDialog() != asked
                    && ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
            ShadowDialog.getLatestDialog().findViewById(ResourceIds.cancel).performClick();
        } finally {
            setUser(null);
        }
    }

    /**
     * Logs the user "left" in to the dashboard; the next sync finds that the company now asks for the consent to the
     * privacy policy and the terms. Returns the dashboard with the consent dialog showing; setUser(null) undoes it.
     */
    private static ActivityController<MainActivity> dashboardAskingConsent() throws Exception {
        // Only the last field of this space-separated user line differs between the two setUser
        // calls: no here, yes below.
        setUser("left left 1006 2006 Left_Grower scout 1 ok no");
        TaskerApp app = loginAndSync("left", () -> app().getFlowState().getSource() != null);
        ActivityController<MainActivity> dashboard = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("the dashboard's sync", () -> !app.flowSync.hasPendingSync());
        // The next sync sees the last field switched to yes.
        setUser("left left 1006 2006 Left_Grower scout 1 ok yes");
        shadowOf(dashboard.get()).clearNextStartedActivities();
        // reset asks for the sync that brings the change.
        app.reset();
        waitFor("the consent dialog", () -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        return dashboard;
    }

    @Test
    public void aLanguageChosenInTheSettingsSyncsAgain() throws Exception {
        TaskerApp app = loginAndSync("demo", () -> app().getFlowState().getSource() != null);
        ActivityController<MainActivity> dashboard = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("the dashboard's sync", () -> !app.flowSync.hasPendingSync());
        long synced = app.getFlowState().getElapsed();
        // A newer sync, seen as a larger elapsed value, must follow the language change.
        changeSetting(dashboard, StringIds.pref_ui_language_id, "de");
        waitFor("the sync in the new language", () -> app.getFlowState().getElapsed() > synced);
    }

    /**
     * The flow the first login loads requires its track: the login can't ask for the location, so the dashboard
     * asks; allowed, the GPS starts and the dashboard waits for its first fix.
     */
    @Test
    public void theFlowsTrackHasTheDashboardWaitForTheGpsUntilItsFirstFix() throws Exception {
        TaskerApp app = loginAndSync("demo", () -> app().getFlowState().getSource() != null);
        // The login leaves the location provider off.
        assertFalse(app.getLocationProvider().isEnabled());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartSyncTest.allowGps(main);
        waitFor("the GPS started", () -> app.getLocationProvider().isEnabled());
        LocationManager gps = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        TextView banner = main.findViewById(ResourceIds.errorMessage);
        // The banner starts with the warm-up text while no fix has come.
        waitFor("the warm-up banner", () -> banner.getText().toString()
                .startsWith(main.getString(StringIds.err_wait_for_warmup_location)));
        // A simulated fix ends the wait and hides the banner.
        shadowOf(gps).simulateLocation(fixAt(52.11, 5.11));
        waitFor("the banner to go", () -> main.findViewById(ResourceIds.errorView).getVisibility() == View.GONE);
    }

    /** The warm-up fixes counted are saved: the provider of the next start takes the count up again. */
    @Test
    public void theWarmUpCountOfAnEarlierStartIsRestored() throws Exception {
        TaskerApp app = loginAndSync("demo", () -> app().getFlowState().getSource() != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartSyncTest.allowGps(main);
        waitFor("the GPS started", () -> app.getLocationProvider().isEnabled());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fixAt(52.11, 5.11));
        // The first fix is counted as a warm-up fix.
        waitFor("the first warm-up fix", () -> app.getLocationProvider().getWarmupCount() == 1);
        // A second provider of the same app, created as an inner class of it, starts its count
        // from what was saved.
        TaskerApp.LocationProvider next = app.new LocationProvider();
        next.restoreLocation(new geo.track.TrackOptions(), true);
        assertEquals(1, next.getWarmupCount());
    }

    @Test
    @Config(shadows = {StandInTagShadows.TagTechnologyShadow.class, StandInTagShadows.NdefShadow.class})
    public void eachPlotTagReadOnTheDashboardOpensTheFieldVisit() throws Exception {
        // The NFC feature and an enabled adapter are set before the login, so the dashboard can
        // read tags.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app())).setEnabled(true);
        TaskerApp app = loginAndSync("demo", () -> app().getFlowState().getSource() != null);
        ActivityController<MainActivity> dashboard = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("the dashboard's sync", () -> !app.flowSync.hasPendingSync());
        waitFor("the flow preparation after it", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().startsWith("PrepFlowThread")));
        // Two plots, 42 and 43, so a second tag is read after coming back from the first visit.
        for (byte plot = 42; plot <= 43; plot++) {
            Tag tag = NfcTagTest.blankTag((byte) 4, (byte) 0x2a, plot);
            // Writes the label PLOT-0042 or PLOT-0043 onto the blank tag.
            NfcTagHelper.writeTag(tag, new Label("PLOT-00" + plot), true);
            NfcTagTest.hold(dashboard, tag);
            ShadowLooper.idleMainLooper();
            Intent started = shadowOf(dashboard.get()).getNextStartedActivity();
            assertNotNull("tag " + plot + " opens a screen", started);
            // Paused as the dashboard would be behind the flow screen.
            dashboard.pause();
            ActivityController<FlowActivity> flow = Robolectric.buildActivity(FlowActivity.class, started).setup();
            // The flow screen opened for the tag shows the field-visit step.
            FlowScreensTest.waitForText(flow.get(), "Record a field visit");
            // back out of it to the dashboard
            flow.get().onBackPressed();
            assertTrue(flow.get().isFinishing());
            // The flow screen is torn down and the dashboard resumed for the next tag.
            flow.pause().stop().destroy();
            dashboard.resume();
        }
    }
}
