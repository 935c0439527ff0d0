package com.welretix.tms.droid.tasker;

import android.app.Dialog;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import app.res.ViewIds;
import lib.shared.sync.client.SyncBase;

import com.welretix.droid.settings.AppSettings;
import com.welretix.droid.settings.SettingsActivity;
import com.welretix.droid.views.ClickableTagButton;
import com.welretix.tms.droid.tasker.flow.FlowActivity;
import com.welretix.tms.droid.tasker.flow.FlowController;
import com.welretix.tms.droid.tasker.flow.FlowItem.SendState;
import com.welretix.tms.droid.tasker.flow.FlowScreensTest;
import com.welretix.tms.droid.tasker.flow.store.FlowDataManager;

import com.welretix.tms.droid.tasker.dashboard.MainActivity;
import com.welretix.tms.droid.tasker.login.LoginActivity;

import static com.welretix.tms.droid.tasker.StartLoginSyncTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

/**
 * The sync with the stand-in server: the failures the dashboard shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInServerApp.class)
public class StartSyncTest {

    static TaskerApp app() {
        return (TaskerApp) RuntimeEnvironment.getApplication();
    }

    /**
     * Done once the flow state reports started, which the expired-access test needs before it
     * opens the dashboard.
     */
    private TaskerApp loginAndSync(String user) throws Exception {
        return loginAndSync(user, () -> app().getFlowState().isStarted());
    }

    /**
     * Logs in with the user's name as both user name and password, then waits for the login, for
     * the caller's sync condition and for no sync left pending, so the caller never races a sync
     * still running.
     */
    public static TaskerApp loginAndSync(String user, java.util.function.BooleanSupplier synced) throws Exception {
        TaskerApp app = (TaskerApp) RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(ViewIds.editUserName)).setText(user);
        ((EditText) activity.findViewById(ViewIds.editPassword)).setText(user);
        activity.findViewById(ViewIds.loginButton).performClick();
        waitFor("the login", () -> app.getSettings().isLoggedIn());
        waitFor("the sync", synced);
        // The caller's condition can hold while the sync is still going; this wait lets it end
        // first.
        waitFor("the end of the sync", () -> !app.flowSync.hasPendingSync());
        // Drops the screens the login started, so a later look at the started screens only sees
        // new ones.
        shadowOf(activity).clearNextStartedActivities();
        StartLoginSyncTest.handOver(activity);
        return app;
    }

    @Test
    public void expiredAccessRightsReachTheDashboardBanner() throws Exception {
        TaskerApp app = loginAndSync("expired");
        assertTrue(app.getFlowState().isStarted());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View banner = main.findViewById(ResourceIds.errorView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(main.getString(StringIds.err_expiredAccessRights),
                ((TextView) banner.findViewById(ResourceIds.errorMessage)).getText().toString());
    }

    /**
     * Removes every line of users.txt that starts with "left " and appends the given line; null
     * only removes. Repeated calls therefore replace the user's line rather than add to it.
     */
    static void setUser(String line) throws Exception {
        File users = new File(StandInServerApp.data, "users.txt");
        // The pattern only matches a line that ends in a newline, so the lines written below
        // always get one.
        String kept = new String(Files.readAllBytes(users.toPath()), StandardCharsets.UTF_8).replaceAll("(?m)^left .*\n", "");
        Files.write(users.toPath(), (kept + (line == null ? "" : line + "\n")).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Restarts the sync, waits for the given failure and for the sync to end, and returns the
     * dashboard banner's text, which must be showing.
     */
    private static String resyncAndReadBanner(TaskerApp app, MainActivity main, java.util.function.BooleanSupplier failed) throws Exception {
        app.reset();
        waitFor("the failed sync", failed);
        waitFor("the end of the sync", () -> !app.flowSync.hasPendingSync());
        // Runs what the sync posted to the main looper, so the banner shows its latest state
        // before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, main.findViewById(ResourceIds.errorView).getVisibility());
        return ((TextView) main.findViewById(ResourceIds.errorMessage)).getText().toString();
    }

    /** A setting as the settings screen changes it: the app takes it when the screen pauses. */
    public static void changeSetting(ActivityController<? extends android.app.Activity> dashboard, int key, String value) {
        // Paused first so that its resume, after the settings screen pauses, comes after the app
        // has taken the new value.
        dashboard.pause();
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        AppSettings.getInstance().putString(key, value);
        settings.pause();
        dashboard.resume();
    }

    /**
     * A field visit of the plot saved from the dashboard's new report (Field visit, the plot and 12 plants typed, Save); the form's
     * screen closes and the dashboard shows again.
     */
    public static void saveVisit(ActivityController<MainActivity> dashboard, String plot) throws Exception {
        TaskerApp app = app();
        // Without a loaded flow, the new report has nothing to offer.
        waitFor("the prepared flow", () -> app.getCurrentFlow() != null && ((FlowController) app.getCurrentFlow()).isLoaded());
        MainActivity main = dashboard.get();
        // Clears what was started before, so the next started screen is the one this click opens.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(ResourceIds.msbNewReport).performClick();
        // Paused as Android pauses a screen when another opens over it.
        dashboard.pause();
        ActivityController<FlowActivity> flow =
                Robolectric.buildActivity(FlowActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        View decor = flow.get().getWindow().getDecorView();
        FlowScreensTest.waitForText(flow.get(), "Field visit");
        FlowScreensTest.tapListItem(decor, "Field visit");
        FlowScreensTest.waitForText(flow.get(), "Save");
        List<EditText> edits = new ArrayList<>();
        FlowScreensTest.collectEdits(decor, edits);
        // The form's first edit takes the plot, its second the plant count.
        edits.get(0).setText(plot);
        edits.get(1).setText("12");
        FlowScreensTest.findText(decor, "Save").performClick();
        waitFor("the form to close", () -> flow.get().isFinishing());
        flow.pause();
        dashboard.resume();
        // Destroyed only after the dashboard resumes, the order Android uses for a screen that
        // leaves.
        flow.stop().destroy();
    }

    /** Taps the drawer's item on the screen. */
    public static void tapDrawerItem(android.app.Activity screen, int item) {
        ((DrawerLayout) screen.findViewById(ResourceIds.drawer_layout)).openDrawer(GravityCompat.START);
        // Runs what opening the drawer queued on the main looper before the menu item is acted on.
        ShadowLooper.idleMainLooper();
        ((NavigationView) screen.findViewById(ResourceIds.nav_view)).getMenu().performIdentifierAction(item, 0);
    }

    @Test
    public void aVisitSavedWhileTheServerIsUnreachableIsSentOnceAtTheNextSync() throws Exception {
        TaskerApp app = loginAndSync("demo", () -> app().getFlowState().getSource() != null);
        ActivityController<MainActivity> dashboard = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = dashboard.get();
        waitFor("the dashboard's sync", () -> !app.flowSync.hasPendingSync());
        String base = AppSettings.getInstance().getBaseUrl();
        // Nothing answers on port 1 of the loopback address, so the visit below cannot be sent and
        // stays NOT_SENT.
        changeSetting(dashboard, StringIds.pref_url_base_id, "http://127.0.0.1:1/");
        saveVisit(dashboard, "P-once");
        FlowDataManager store = (FlowDataManager) app.getScreenController();
        assertEquals(1, store.countByState(SendState.NOT_SENT));

        changeSetting(dashboard, StringIds.pref_url_base_id, base);
        tapDrawerItem(main, ResourceIds.nav_resync);
        // An empty flow state with no pending sync marks the end of the resync.
        waitFor("the sync", () -> app.getFlowState().isEmpty() && !app.flowSync.hasPendingSync());
        String stored = new String(Files.readAllBytes(new File(StandInServerApp.server().getStoreDir(), "records_1001.txt")
                .toPath()), StandardCharsets.UTF_8);
        // With limit -1 the split keeps trailing empty pieces, so pieces minus one is the number
        // of P-once records. One record proves the visit was sent once and not again by a later
        // sync.
        assertEquals(stored, 1, stored.split("plot:P-once,", -1).length - 1);
        assertEquals(1, store.countByState(SendState.SENT));
        ShadowLooper.idleMainLooper();
        assertEquals(main.getString(R.string.start_sync_count, main.getString(StringIds.main_data), 1, 1),
                ((TextView) main.findViewById(R.id.start_sync_visits)).getText().toString());
    }

    /** The action bar's icon (a ClickableTagButton) showing the image, or null. */
    public static ClickableTagButton actionIcon(View view, int image) {
        // Depth-first in child order; the first match wins.
        if (view instanceof ClickableTagButton && ((ClickableTagButton) view).getImageId() == image) {
            return (ClickableTagButton) view;
        }
        // A view that is not a ViewGroup ends the loop at once, so leaves are only checked above.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ClickableTagButton found = actionIcon(((ViewGroup) view).getChildAt(i), image);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Logs in as demo on the login screen and waits for the end of the first sync (the stand-in server's data). */
    public static TaskerApp loginAndSync() throws Exception {
        return loginAndSync("demo", () -> app().getFlowState().getSource() != null);
    }

    /** A GPS fix of 5 m accuracy at the place, as the location manager hands it on. */
    public static Location fixAt(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(5);
        // Android treats a fix as incomplete unless it has time, elapsed realtime and accuracy, so
        // all three are set.
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return fix;
    }

    /** The user allows the location the screen asked for, at its prompt, with the device's GPS on. */
    public static void allowGps(android.app.Activity screen) {
        assertNotNull("the screen asked for the location", shadowOf(screen).getLastRequestedPermission());
        shadowOf((LocationManager) app().getSystemService(android.content.Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        // Granting alone doesn't call the screen back, so its result callback is called here with
        // the permission granted.
        screen.onRequestPermissionsResult(4, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
    }

    @Test
    public void serverErrorUnregisteredDeviceAndExpiredLoginReachTheBannerAndTheSyncIcon() throws Exception {
        // Adds a user named left for this test only; the finally block removes it.
        setUser("left left 1006 2006 Left_Grower scout 1 ok no");
        try {
            TaskerApp app = loginAndSync("left", () -> app().getFlowState().getSource() != null);
            ActivityController<MainActivity> dashboard = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity main = dashboard.get();
            waitFor("the dashboard's sync", () -> !app.flowSync.hasPendingSync());

            // the server can't be reached: the visit saved waits, the banner and the sync icon tell
            String base = AppSettings.getInstance().getBaseUrl();
            // The unreachable address first gives the server communication error.
            changeSetting(dashboard, StringIds.pref_url_base_id, "http://127.0.0.1:1/");
            saveVisit(dashboard, "P31");
            assertEquals(main.getString(StringIds.err_serverCommunicationError),
                    resyncAndReadBanner(app, main, () -> app.getFlowState().getStep() == SyncBase.SERVER_ERROR));
            ClickableTagButton icon = actionIcon(main.getWindow().getDecorView(), DrawableResources.ic_sync_error);
            assertNotNull("the sync icon shows the error", icon);
            icon.performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(View.VISIBLE, dialog.findViewById(ResourceIds.syncErrorIcon).getVisibility());
            // The dialog's text is the retry policy's message.
            assertEquals(app.getFlowState().getRetryPolicy().getMessage(),
                    ((TextView) dialog.findViewById(ResourceIds.syncMessage)).getText().toString());
            dialog.dismiss();
            // The base URL is restored, so the next failure comes from the user's line and not the
            // connection.
            changeSetting(dashboard, StringIds.pref_url_base_id, base);

            // the device unregistered: the banner and the sync icon's dialog show the server's text
            setUser("left left 1006 2006 Left_Grower scout 1 unregistered no");
            String unregistered = "This device is no longer registered for your account. Ask your administrator to register it again.";
            assertEquals(unregistered,
                    resyncAndReadBanner(app, main, () -> app.getFlowState().getStep() == SyncBase.DEVICE_UNREGISTERED));
            actionIcon(main.getWindow().getDecorView(), DrawableResources.ic_sync_error).performClick();
            assertEquals(unregistered, ((TextView) ShadowDialog.getLatestDialog().findViewById(ResourceIds.syncMessage))
                    .getText().toString());
            ShadowDialog.getLatestDialog().dismiss();

            // Only the fourth field differs from the line that logged in, and the next sync ends
            // with the expired-login banner.
            setUser("left left 1007 2006 Left_Grower scout 1 ok no");
            assertEquals(main.getString(StringIds.err_loginExpired),
                    resyncAndReadBanner(app, main, () -> app.getFlowState().isComplete()));
        } finally {
            // Runs even when an assert fails, so later tests see users.txt without the left user.
            setUser(null);
        }
    }
}
