package com.welretix.tms.droid.tasker;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Process;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.format.Logger;

import com.welretix.droid.log.AndroidLogger;
import com.welretix.droid.log.LogStore;
import com.welretix.droid.log.LogSummary;
import com.welretix.tms.droid.tasker.dashboard.MainActivity;
import com.welretix.tms.droid.tasker.settings.AdvancedMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's end: exit from the advanced menu stops the app and ends its process; the login's "restart" result ends
 * it with an alarm that opens the dashboard again; the battery levels the running app logs.
 */
@RunWith(RobolectricTestRunner.class)
public class StartLifecycleTest {

    /**
     * The shadow of the application's alarm manager, where a restart alarm would be set.
     */
    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void exitConfirmedInTheAdvancedMenuEndsTheProcessWithoutRestart() {
        // The dashboard starts first, as in the app, and the menu opens over it.
        Robolectric.buildActivity(MainActivity.class).setup();
        AdvancedMenu menu = Robolectric.buildActivity(AdvancedMenu.class).setup().get();
        ShadowLooper.idleMainLooper();
        ((ListView) menu.findViewById(android.R.id.list)).performItemClick(null, 4, 4);
        // The confirm dialog is a fragment; running its transaction here lets findFragmentByTag
        // find it.
        menu.getFragmentManager().executePendingTransactions();
        DialogFragment confirm = (DialogFragment) menu.getFragmentManager().findFragmentByTag("dialog");
        ((AlertDialog) confirm.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(menu).isTaskMovedToBack());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // No alarm is set: the process ends without a restart.
        assertNull(alarms().getNextScheduledAlarm());
    }

    @Test
    public void restartFromTheLoginEndsTheProcessAndOpensTheDashboardAgain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // For a new user the dashboard starts the login for a result.
        Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
        // 12 is the login's restart result; 11, checked in StartLoginSyncTest, is its exit result.
        shadowOf(main).receiveResult(login, 12, null);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(main.isFinishing());
        Intent restart = shadowOf(alarms().getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void batteryLevelsAreLoggedFirstThenAtEachFifthAndAtOrBelowHalf() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // 73 is logged as the first level and 72 is not. 70 is logged as a fifth, and 12 as at or
        // below half, at WARN.
        for (int level : new int[] {73, 72, 70, 12}) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                    .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
            ShadowLooper.idleMainLooper();
        }
        LogStore store = AndroidLogger.getInstance().getStore();
        List<String> logged = new ArrayList<>();
        StartLoginSyncTest.waitFor("the battery log", () -> {
            // The list is rebuilt on every round, so no entry is counted twice.
            logged.clear();
            for (LogSummary entry : store.getSummaries()) {
                if (entry.getMessage().startsWith("Battery Level")) {
                    // The front insert reverses the store's order; the expected list is in the
                    // order the levels were sent.
                    logged.add(0, entry.getLevel() + " " + entry.getMessage());
                }
            }
            return logged.size() >= 3;
        });
        assertEquals(Arrays.asList(Logger.INFO + " Battery Level: 73%, PSM: OFF", Logger.INFO + " Battery Level: 70%, PSM: OFF",
                Logger.WARN + " Battery Level: 12%, PSM: OFF"), logged);
    }
}
