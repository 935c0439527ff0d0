/*
 * Drives the app's start-up end to end under Robolectric against the HTTP server that the
 * application class runs: the launcher activity redirects to the login, the login screen posts the
 * credentials, and the tests poll app state until the first sync ends and the dashboard is
 * launched. All waiting goes through the static waitFor, which runs the main looper between polls
 * so replies from background threads reach the UI; handOver and systemMessage build on it. Most
 * tests first set up MainActivity, then drive LoginActivity through the private login helper and
 * check error texts, settings, dialogs or the next started activity.
 */
package com.welretix.tms.droid.tasker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import app.res.ViewIds;
import app.res.XmlIds;
import app.ui.MessageDialog;

import com.welretix.droid.settings.SettingsActivity;

import com.welretix.tms.droid.tasker.dashboard.MainActivity;
import com.welretix.tms.droid.tasker.dialog.ConfirmDialog;
import com.welretix.tms.droid.tasker.login.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the launcher activity sends a new user to the login, the login POST to the stand-in server, the first
 * sync (flow definition, settings, plans) and the way back to the dashboard; the login errors; a login's system message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInServerApp.class)
public class StartLoginSyncTest {

    /**
     * Polls the condition until it returns true and throws an AssertionError naming what was
     * awaited once about 20 seconds have passed; time spent inside the condition counts toward
     * that limit.
     */
    public static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Advances the main looper by 100 ms and runs every task due in that span, so posted
            // and delayed callbacks can change the condition before the next poll.
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    /**
     * The logo video plays on until the login has seen the end of the first sync; then the video ends, the logo
     * animation runs and the login hands over to the launcher activity.
     */
    static void handOver(LoginActivity activity) throws InterruptedException {
        // The video is looked up once and its shadow state is read again on each poll, because the
        // login may restart it while the sync runs.
        VideoView video = activity.findViewById(ViewIds.logoVideo);
        waitFor("the dashboard", () -> {
            // Robolectric plays no video, so any state other than STOP gets the completion
            // listener fired by hand; the login then moves on to its logo animation.
            if (shadowOf(video).getCurrentVideoState() != ShadowVideoView.STOP) {
                shadowOf(video).getOnCompletionListener().onCompletion(null);
            }
            // peekNextStartedActivity leaves the intent queued, so a later check could still read
            // it.
            Intent started = shadowOf(activity).peekNextStartedActivity();
            // Only an intent for MainActivity ends the wait; any other started activity keeps the
            // loop polling.
            return started != null && MainActivity.class.getName().equals(started.getComponent().getClassName());
        });
    }

    /**
     * Takes a fresh LoginActivity through its whole lifecycle, fills both fields and clicks the
     * button, then returns at once without waiting for the reply, so callers follow it with
     * waitFor.
     */
    private LoginActivity login(String user, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(ViewIds.editUserName)).setText(user);
        ((EditText) activity.findViewById(ViewIds.editPassword)).setText(password);
        activity.findViewById(ViewIds.loginButton).performClick();
        return activity;
    }

    @Test
    public void startSendsANewUserToTheLoginAndTheLoginSyncsAndOpensTheDashboard() throws Exception {
        TaskerApp app = (TaskerApp) RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no user logged in, MainActivity must start the login and finish itself;
        // getNextStartedActivity also removes that intent from the queue.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());

        LoginActivity activity = login("demo", "demo");
        // The three waits follow the order the app reaches each state: logged in, flow definition
        // stored, and then no sync pending.
        waitFor("the login", () -> app.getSettings().isLoggedIn());
        waitFor("the flow definition", () -> app.getFlowState().getSource() != null);
        waitFor("the end of the first sync", () -> !app.flowSync.hasPendingSync());
        // Step 0 is the step the sync holds after a successful pass, as the protocol test also
        // asserts.
        assertEquals(0, app.getFlowState().getStep());
        assertTrue(app.getFlowState().getElapsed() > 0);
        handOver(activity);
        // A MainActivity built after the hand-over no longer redirects: it stays and shows its map
        // button.
        assertTrue(Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(ResourceIds.msbMap).isShown());
    }

    @Test
    public void theLoginSendsTheUserNameAndPasswordOutsideItsUrl() throws Exception {
        TaskerApp app = (TaskerApp) RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The server appends each request it receives to access.txt in its store directory;
        // deleting the file first leaves only this test's requests in it.
        File access = new File(StandInServerApp.server().getStoreDir(), "access.txt");
        access.delete();
        TextView error = login("demo", "demo").findViewById(ViewIds.errorMessage);
        // Waiting for either outcome keeps a failed login from running into the timeout; the
        // assertions below tell which one happened.
        waitFor("the login's reply", () -> app.getSettings().isLoggedIn() || error.getText().length() > 0);
        String logged = new String(Files.readAllBytes(access.toPath()));
        // The path with its query must be logged, while the keys un= and pw= must not appear
        // anywhere in it, so the credentials travel in the request body.
        assertTrue(logged, logged.contains("/login?"));
        assertFalse(logged, logged.contains("un=") || logged.contains("pw="));
        assertTrue(app.getSettings().isLoggedIn());
    }

    @Test
    public void loginErrorsShowTheirText() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        LoginActivity wrong = login("demo", "nope");
        TextView error = wrong.findViewById(ViewIds.errorMessage);
        waitFor("the wrong password error", () -> error.getText().length() > 0);
        // The shown text must equal the app's own string for a wrong user name or password.
        assertEquals(wrong.getString(StringIds.utils_error_invalid_username_password), error.getText().toString());

        // A second, fresh LoginActivity is used for the user without access rights, so the first
        // screen's error text cannot satisfy the wait.
        LoginActivity noRights = login("norights", "norights");
        TextView rightsError = noRights.findViewById(ViewIds.errorMessage);
        waitFor("the access rights error", () -> rightsError.getText().length() > 0);
        assertEquals(noRights.getString(StringIds.utils_error_no_access_rights), rightsError.getText().toString());
        // Neither failed login may leave the settings marked as logged in.
        assertFalse(((TaskerApp) RuntimeEnvironment.getApplication()).getSettings().isLoggedIn());
    }

    @Test
    public void loginWithoutNetworkShowsTheNetworkErrorAndStays() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // nothing answers on the login URL, as with the network down
        com.welretix.droid.settings.AppSettings.getInstance().putString(StringIds.pref_url_base_id, "http://127.0.0.1:1/");
        LoginActivity offline = login("demo", "demo");
        TextView error = offline.findViewById(ViewIds.errorMessage);
        waitFor("the network error", () -> error.getText().length() > 0);
        assertEquals(offline.getString(StringIds.utils_network_error_text), error.getText().toString());
        // After the failure the form is visible again, the button is enabled and the activity
        // stays open, so the user can retry.
        assertEquals(android.view.View.VISIBLE, offline.findViewById(ViewIds.loginDetails).getVisibility());
        assertTrue(offline.findViewById(ViewIds.loginButton).isEnabled());
        assertFalse(offline.isFinishing());
        assertFalse(((TaskerApp) RuntimeEnvironment.getApplication()).getSettings().isLoggedIn());
    }

    @Test
    public void settingsButtonOnTheLoginOpensTheLoginSettings() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Setup may already have queued intents; clearing them makes the next started activity the
        // one the tap opens.
        shadowOf(activity).clearNextStartedActivities();
        // a tap: the button with a pressed image takes its click from the touch events
        android.view.View button = activity.getWindow().getDecorView().findViewWithTag(ViewIds.setting_button_id);
        // Down and up events at time zero and position zero form a tap; a performClick call would
        // bypass the touch handling the button depends on.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // The settings screen is chosen by the int extra "screen", which must hold the login
        // preferences' XML id; 0 means the extra is missing.
        assertEquals(XmlIds.login_preferences, settings.getIntExtra("screen", 0));
    }

    @Test
    public void backOnTheLoginAsksBeforeItExits() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.onBackPressed();
        // The dialog is shown through the main looper, so it is idled before the latest alert
        // dialog is read.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(StringIds.utils_dialog_exit_text), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        // Confirming the exit finishes the login and sets its result code to 11.
        assertEquals(11, shadowOf(activity).getResultCode());
    }

    /**
     * The dashboard's message dialog with the server's title and text, once the sync that brought it ended: the
     * dashboard reads as after a sync of the flow (its tasks, the banner of its track's GPS).
     */
    private static Dialog systemMessage(MainActivity main) throws Exception {
        // Waits for a showing MessageDialog and for the end of the sync together, so the dashboard
        // values checked below come from a finished sync.
        TaskerApp app = (TaskerApp) RuntimeEnvironment.getApplication();
        waitFor("the message dialog", () -> ShadowDialog.getLatestDialog() instanceof MessageDialog
                && ShadowDialog.getLatestDialog().isShowing() && !app.flowSync.hasPendingSync());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Spraying paused", ((TextView) dialog.findViewById(ViewIds.dialog_title)).getText().toString());
        assertEquals("No spraying on the plots until Friday: strong wind is forecast.",
                ((TextView) dialog.findViewById(ViewIds.dialog_text)).getText().toString());
        assertEquals(0, app.getFlowState().getStep());
        // Runs the dashboard's pending UI updates before its labels are read.
        ShadowLooper.idleMainLooper();
        assertEquals("3 new tasks", ((TextView) main.findViewById(ResourceIds.msbTasks)
                .findViewById(ResourceIds.mainScreenButtonLabelSecondary)).getText().toString());
        // startsWith is used because more text may follow the warm-up message.
        assertTrue(((TextView) main.findViewById(ResourceIds.errorMessage)).getText().toString()
                .startsWith(main.getString(StringIds.err_wait_for_warmup_location)));
        return dialog;
    }

    @Test
    public void aSystemMessageOfTheLoginShowsOnTheDashboardAndTheSyncsBringTheFlow() throws Exception {
        // Logs in as user "notice" through StartSyncTest and returns once the flow definition has
        // arrived.
        TaskerApp app = StartSyncTest.loginAndSync("notice", () -> StartSyncTest.app().getFlowState().getSource() != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog message = systemMessage(main);
        // The dialog's button must close it and also clear the system message from the stored user
        // element.
        message.findViewById(ViewIds.dialog_button).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(message.isShowing());
        assertNull(app.getSettings().getUserElement().getSystemMessage());

        // the resync's reply brings the message again: it shows again, the sync goes on
        StartSyncTest.tapDrawerItem(main, ResourceIds.nav_resync);
        // The resync must show a new dialog instance with the same title and text, not the one
        // already closed.
        assertNotSame(message, systemMessage(main));
    }

    @Test
    public void consentOnTheLoginLogsOutWhenDeclinedAndSyncsWhenAccepted() throws Exception {
        TaskerApp app = (TaskerApp) RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();
        login("consent", "consent");
        // The user "consent" gets a ConfirmDialog after the login, and no flow definition has
        // arrived yet.
        waitFor("the consent dialog", () -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        Dialog consent = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(StringIds.user_consent_title),
                ((TextView) consent.findViewById(ResourceIds.tv_dialog_title)).getText().toString());
        assertNull(app.getFlowState().getSource());
        // Cancel declines the consent and logs the user out again.
        consent.findViewById(ResourceIds.cancel).performClick();
        assertFalse(app.getSettings().isLoggedIn());

        login("consent", "consent");
        // Requiring a dialog other than the first keeps the closed one from ending the wait.
        waitFor("the consent dialog again", () -> ShadowDialog.getLatestDialog() != consent
                && ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        // Completing the dialog accepts the consent; only after that does the sync bring the flow
        // definition.
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.bt_complete).performClick();
        waitFor("the flow definition", () -> app.getFlowState().getSource() != null);
        assertTrue(app.getSettings().isLoggedIn());
    }
}
