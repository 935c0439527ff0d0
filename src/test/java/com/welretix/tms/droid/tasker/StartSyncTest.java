package com.welretix.tms.droid.tasker;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


import app.res.ViewIds;

import com.welretix.tms.droid.tasker.dashboard.MainActivity;
import com.welretix.tms.droid.tasker.login.LoginActivity;

import static com.welretix.tms.droid.tasker.StartLoginSyncTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The sync with the stand-in server: the failures the dashboard shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInServerApp.class)
public class StartSyncTest {

    private TaskerApp loginAndSync(String user) throws Exception {
        TaskerApp app = (TaskerApp) RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(ViewIds.editUserName)).setText(user);
        ((EditText) activity.findViewById(ViewIds.editPassword)).setText(user);
        activity.findViewById(ViewIds.loginButton).performClick();
        waitFor("the login", () -> app.getSettings().isLoggedIn());
        waitFor("the refused sync", () -> app.getFlowState().isStarted());
        waitFor("the end of the sync", () -> !app.flowSync.hasPendingSync());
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
}
