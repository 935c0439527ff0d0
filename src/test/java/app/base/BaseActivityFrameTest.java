package app.base;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import app.res.StringIds;
import app.res.ViewIds;

import com.welretix.droid.settings.AppSettings;
import com.welretix.droid.settings.SettingsActivity;
import com.welretix.droid.views.ClickableTagButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** Every screen's frame: toolbar with its action bar, lifecycle listeners, the location permission request and its denied paths. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseTestApplication.class)
public class BaseActivityFrameTest {

    /**
     * Shared by Recorder and Callback, so the assertions check one combined order of lifecycle and
     * permission events.
     */
    private final List<String> events = new ArrayList<>();

    private class Recorder implements ActivityListener {
        @Override public void onAppStarted() { events.add("started"); }
        @Override public void onActivityCreated(Activity a, Bundle b) { events.add("created"); }
        @Override public void onActivityNewIntent(Activity a, Intent i) { events.add("intent"); }
        @Override public void onActivityReady(PermissionActivity a) { events.add("ready"); }
        @Override public void onActivityResumed(Activity a) { events.add("resumed"); }
        @Override public void onActivityPaused(Activity a) { events.add("paused"); }
    }

    private class Callback implements PermissionActivity.PermissionCallback {
        @Override public void onPermissionGranted() { events.add("granted"); }
        @Override public void onPermissionDenied() { events.add("denied"); }
    }

    @Test
    public void screenGetsToolbarBackButtonAndListeners() {
        // setup() drives the activity through create, start and resume before the listener below
        // is added, so no "created" or "ready" is recorded.
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity activity = controller.get();

        Toolbar toolbar = activity.findViewById(ViewIds.customToolbar);
        assertNotNull(toolbar);
        assertTrue(activity.getSupportActionBar() != null && activity.getSupportActionBar().getCustomView() != null);
        activity.setTitle("Settings");
        assertEquals("Settings", activity.getTitle().toString());

        activity.addLifecycleListener(new Recorder());
        // The assertion fixes the order: "started" comes after the pause and resume, once the main
        // looper has run its posted work.
        controller.pause().resume();
        activity.invalidateOptionsMenu();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(java.util.Arrays.asList("paused", "resumed", "started"), events);

        ClickableTagButton back = activity.createBackButton(null);
        // A click needs the full down and up pair. Idling the looper then runs the posted back
        // action before isFinishing is checked.
        back.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        back.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void locationPermissionIsRequestedAndItsDenialRemembered() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        // Without the permission the call returns false and already reports "denied" once, before
        // any result arrives, under request code 4.
        assertFalse(activity.requestLocationPermission(new Callback()));
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(4, request.requestCode);
        assertEquals(ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        assertEquals(java.util.Collections.singletonList("denied"), events);

        // The denial result adds a second event and must set the location-asked preference.
        activity.onRequestPermissionsResult(4, new String[] { ACCESS_FINE_LOCATION },
                new int[] { PackageManager.PERMISSION_DENIED });
        assertEquals(2, events.size());
        assertTrue(AppSettings.getInstance().getBoolean(StringIds.pref_permission_location_asked_id));

        // Granting alone is not enough. With both providers off, the call still returns false and
        // reports "denied".
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        assertFalse("location switched off", activity.requestLocationPermission(new Callback()));
        assertEquals("denied", events.get(2));

        // Enabling just the GPS provider is enough for true and "granted".
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertTrue(activity.requestLocationPermission(new Callback()));
        assertEquals("granted", events.get(3));
    }
}
