package com.welretix.tms.droid.tasker;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.res.ViewIds;

import com.welretix.droid.settings.SettingsActivity;
import com.welretix.tms.droid.tasker.dashboard.MainActivity;
import com.welretix.tms.droid.tasker.flow.FlowScreensTest;
import com.welretix.tms.droid.tasker.flow.store.FlowDataManager;
import com.welretix.tms.droid.tasker.gis.GpsStatusDialog;
import com.welretix.tms.droid.tasker.login.LoginActivity;
import com.welretix.tms.droid.tasker.settings.AdvancedMenu;
import com.welretix.tms.droid.tasker.settings.DataStoreActivity;

import static com.welretix.tms.droid.tasker.StartLoginSyncTest.waitFor;
import static com.welretix.tms.droid.tasker.StartSyncTest.app;
import static com.welretix.tms.droid.tasker.StartSyncTest.loginAndSync;
import static com.welretix.tms.droid.tasker.StartSyncTest.tapDrawerItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screen as the drawer (and the login's settings button) opens it: its title, the server's settings, and
 * the settings whose jobs run from it (data editing in the data store, the GPS dialog's extended rows, the theme).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInServerApp.class)
public class StartSettingsTest {

    /** The settings screen the drawer's Settings opens from the dashboard. */
    private static ActivityController<SettingsActivity> openSettings(ActivityController<MainActivity> dashboard) {
        // Drops anything the dashboard started during setup, so the next started activity is the
        // one the Settings tap starts.
        shadowOf(dashboard.get()).clearNextStartedActivities();
        tapDrawerItem(dashboard.get(), ResourceIds.nav_settings);
        Intent started = shadowOf(dashboard.get()).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
        // Puts the dashboard in the background while the settings screen is in front. Tests that
        // go back resume the dashboard instead of building it again.
        dashboard.pause();
        // Built from the started intent, so the settings screen gets the extras the dashboard put
        // in it.
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, started).setup();
        // Runs posted work, such as the fragment binding its list, before any row is looked up.
        ShadowLooper.idleMainLooper();
        return settings;
    }

    /** Taps the setting's row (scrolled to) on the settings screen. */
    private static void tapSetting(SettingsActivity settings, int key, int title) {
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) settings.getSupportFragmentManager()
                .findFragmentById(ViewIds.settings_container);
        // Only rows in view have a view in the RecyclerView, so the setting is scrolled to first.
        fragment.scrollToPreference(settings.getString(key));
        ShadowLooper.idleMainLooper();
        View row = FlowScreensTest.findText(fragment.getListView(), settings.getString(title));
        // The title is a TextView deep inside the row. The click listener sits on the
        // RecyclerView's direct child, so walk up to that child.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The caller picks the preference type. A wrong type fails with ClassCastException at the
     * caller's cast.
     */
    private static <T extends androidx.preference.Preference> T setting(SettingsActivity settings, int key) {
        return ((PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(ViewIds.settings_container))
                .findPreference(settings.getString(key));
    }

    @Test
    public void theSettingsScreenShowsItsTitleAndTheServersSettings() throws Exception {
        loginAndSync("demo", () -> app().getFlowState().getSource() != null);
        ActivityController<MainActivity> dashboard = Robolectric.buildActivity(MainActivity.class).setup();
        SettingsActivity settings = openSettings(dashboard).get();
        assertEquals(settings.getString(StringIds.nav_settings),
                ((TextView) settings.findViewById(ViewIds.title_id)).getText().toString());
        // Checked on arrival, before anything is tapped, so the value comes from the login and
        // sync.
        assertTrue(((CheckBoxPreference) setting(settings, StringIds.pref_log_location_fixes_id)).isChecked());
        // the server's log level is the one checked in the level list
        tapSetting(settings, StringIds.pref_log_level_id, StringIds.pref_log_level_title);
        ListView levels = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(settings.getString(StringIds.pref_warn),
                levels.getAdapter().getItem(levels.getCheckedItemPosition()).toString());
    }

    @Test
    public void dataEditingTurnedOnInTheSettingsLetsTheDataStoreDeleteAVisit() throws Exception {
        TaskerApp app = loginAndSync("demo", () -> app().getFlowState().getSource() != null);
        ActivityController<MainActivity> dashboard = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits for the sync the dashboard starts, so the visit below is saved after it rather
        // than during it.
        waitFor("the dashboard's sync", () -> !app.flowSync.hasPendingSync());
        StartSyncTest.saveVisit(dashboard, "P21");
        ActivityController<SettingsActivity> settings = openSettings(dashboard);
        tapSetting(settings.get(), StringIds.pref_data_edit_advanced_id, StringIds.pref_data_edit_advanced_title);
        // Pause settings and resume the dashboard to return to it as Back would, without finishing
        // the settings screen.
        settings.pause();
        dashboard.resume();

        tapDrawerItem(dashboard.get(), ResourceIds.nav_advanced);
        AdvancedMenu advanced = Robolectric.buildActivity(AdvancedMenu.class,
                shadowOf(dashboard.get()).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        ((ListView) advanced.findViewById(android.R.id.list)).performItemClick(null, 1, 1);
        DataStoreActivity store = Robolectric.buildActivity(DataStoreActivity.class,
                shadowOf(advanced).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = store.findViewById(android.R.id.list);
        // One row: the visit saved above.
        assertEquals(1, list.getAdapter().getCount());
        // the long-pressed record's menu: edit, delete, delete all
        assertTrue(list.getChildAt(0).performLongClick());
        ShadowLooper.idleMainLooper();
        FlowScreensTest.tapListItem(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                store.getString(StringIds.utils_button_delete_text));
        ShadowLooper.idleMainLooper();
        assertEquals(0, list.getAdapter().getCount());
        // The delete removes the record from the app's storage, not only from the list.
        assertEquals(0, ((FlowDataManager) app.getScreenController()).getRecords().size());
    }

    @Test
    public void extendedLocationInformationTurnedOnInTheSettingsShowsInTheGpsDialog() throws Exception {
        TaskerApp app = loginAndSync("demo", () -> app().getFlowState().getSource() != null);
        // Permission and an enabled GPS provider let the GPS dialog show location information. No
        // fix is fed, so the icon is the no-connection one.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ActivityController<MainActivity> dashboard = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<SettingsActivity> settings = openSettings(dashboard);
        tapSetting(settings.get(), StringIds.pref_gps_adv_location_info_id, StringIds.pref_gps_adv_location_info_title);
        settings.pause();
        dashboard.resume();
        StartSyncTest.actionIcon(dashboard.get().getWindow().getDecorView(), DrawableResources.ic_gps_no_connection)
                .performClick();
        Dialog gps = ShadowDialog.getLatestDialog();
        assertTrue(gps instanceof GpsStatusDialog);
        assertEquals(View.VISIBLE, gps.findViewById(ResourceIds.extended).getVisibility());
    }

    @Test
    public void aThemeChosenInTheLoginsSettingsAsksToOpenTheLoginAgain() throws Exception {
        loginAndSync("demo", () -> app().getFlowState().getSource() != null);
        ActivityController<MainActivity> dashboard = Robolectric.buildActivity(MainActivity.class).setup();
        tapDrawerItem(dashboard.get(), ResourceIds.nav_logout);
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(dashboard.get()).getNextStartedActivity()).setup();
        StartSyncTest.actionIcon(login.get().getWindow().getDecorView(), DrawableResources.ic_settings).performClick();
        login.pause();
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(login.get()).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper();
        tapSetting(settings.get(), StringIds.pref_ui_theme_id, StringIds.utils_pref_ui_theme_title);
        ListView themes = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Item 1 in the theme list; the next assertion shows it stores "dark".
        themes.performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        assertEquals("dark", ((ListPreference) setting(settings.get(), StringIds.pref_ui_theme_id)).getValue());
        settings.pause();
        // Stop, restart, start and resume bring the login back to the front. Only then does it
        // show the theme-change question.
        login.stop().restart().start().resume();
        // The question comes through the platform fragment manager. Running its pending
        // transactions attaches the dialog before getLatestDialog is read.
        login.get().getFragmentManager().executePendingTransactions();
        android.app.AlertDialog changed = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(login.get().getString(StringIds.theme_change_dialog_text),
                ((TextView) changed.findViewById(android.R.id.message)).getText().toString());
        changed.getButton(Dialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(login.get().isFinishing());
        assertEquals(12, shadowOf(login.get()).getResultCode());
    }
}
