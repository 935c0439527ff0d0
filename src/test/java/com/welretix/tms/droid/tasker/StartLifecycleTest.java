package com.welretix.tms.droid.tasker;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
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

import com.welretix.tms.droid.tasker.dashboard.MainActivity;
import com.welretix.tms.droid.tasker.settings.AdvancedMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's end: exit from the advanced menu stops the app and ends its process; the login's "restart" result ends
 * it with an alarm that opens the dashboard again.
 */
@RunWith(RobolectricTestRunner.class)
public class StartLifecycleTest {

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void exitConfirmedInTheAdvancedMenuEndsTheProcessWithoutRestart() {
        Robolectric.buildActivity(MainActivity.class).setup();
        AdvancedMenu menu = Robolectric.buildActivity(AdvancedMenu.class).setup().get();
        ShadowLooper.idleMainLooper();
        ((ListView) menu.findViewById(android.R.id.list)).performItemClick(null, 4, 4);
        menu.getFragmentManager().executePendingTransactions();
        DialogFragment confirm = (DialogFragment) menu.getFragmentManager().findFragmentByTag("dialog");
        ((AlertDialog) confirm.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(menu).isTaskMovedToBack());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertNull(alarms().getNextScheduledAlarm());
    }

    @Test
    public void restartFromTheLoginEndsTheProcessAndOpensTheDashboardAgain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(login, 12, null);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(main.isFinishing());
        Intent restart = shadowOf(alarms().getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
    }
}
