package com.welretix.droid.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import androidx.preference.Preference;

import app.base.BaseTestApplication;
import app.camera.capture.HeaderFactory;
import app.res.StringIds;
import app.res.ViewIds;
import app.res.XmlIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/** The settings screen shows the preferences the intent names (the root ones by default) and hands changes to the targets (the log level among them) when left. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseTestApplication.class)
public class BaseSettingsTest {

    /**
     * Collects every value handed on, so the test can see when delivery happens.
     */
    private static class Target implements SettingsObserver.SettingsTarget {
        final Map<String, Object> values = new HashMap<>();
        @Override public boolean isReady() { return false; }
        @Override public void applyValue(String key, Object value) { values.put(key, value); }
    }

    /**
     * The preferences live in the fragment in settings_container and are looked up by their key
     * string.
     */
    private static Preference find(SettingsActivity activity, int keyId) {
        SettingsFragment fragment = (SettingsFragment) activity.getSupportFragmentManager()
                .findFragmentById(ViewIds.settings_container);
        return fragment.findPreference(activity.getString(keyId));
    }

    @Test
    public void showsTheNamedScreenAndDeliversChangesOnLeaving() {
        SettingsObserver.getInstance().stop(); // a screen of an earlier test may have left the one observer running
        // The "screen" extra selects the login XML. It holds the base URL but not the flow sync
        // URL.
        SettingsActivity login = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class).putExtra("screen", XmlIds.login_preferences))
                .setup().get();
        assertNotNull(find(login, StringIds.pref_url_base_id));
        assertNull(find(login, com.welretix.tms.droid.tasker.StringIds.pref_url_flow_sync_id));
        // The about entry's summary is filled from the running Android release.
        assertEquals(Build.VERSION.RELEASE, find(login, StringIds.pref_about_android_id).getSummary().toString());

        Target target = new Target();
        SettingsObserver.getInstance().attach(target);
        ((BaseTestApplication) RuntimeEnvironment.getApplication()).start();
        // Once the app starts, INFO is enabled. This is the level before WARN is set.
        assertTrue(app.format.Logger.isLevelEnabled(app.format.Logger.INFO));
        // Without the extra, the root screen opens, and it does hold the flow sync URL.
        ActivityController<SettingsActivity> root = Robolectric.buildActivity(SettingsActivity.class).setup();
        assertNotNull(find(root.get(), com.welretix.tms.droid.tasker.StringIds.pref_url_flow_sync_id));
        assertEquals(HeaderFactory.getAppVersion(root.get()), find(root.get(), StringIds.pref_about_version_id).getSummary().toString());

        AppSettings.getInstance().putString(StringIds.pref_log_level_id, "WARN");
        // Running the posted work first means the empty map shows that delivery waits for the
        // screen to be left.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("nothing is handed on while the screen is shown", target.values.isEmpty());
        // Pausing counts as leaving the screen, and only this hands the change on.
        root.pause();
        assertEquals("WARN", target.values.get(root.get().getString(StringIds.pref_log_level_id)));
        assertFalse("the logger takes the new level", app.format.Logger.isLevelEnabled(app.format.Logger.INFO));
        ((BaseTestApplication) RuntimeEnvironment.getApplication()).stop();
        // Detached so that later tests don't feed this target.
        SettingsObserver.getInstance().detach(target);
    }
}
