package com.welretix.tms.droid.tasker.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;


import com.google.android.m4b.maps.CameraUpdateFactory;
import com.google.android.m4b.maps.model.LatLng;
import com.welretix.droid.views.ClickableTagButton;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.StandInServerApp;
import com.welretix.tms.droid.tasker.StartSyncTest;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.gis.MapActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/** The map's side navigation: its crops section lists the synced plots' crops, a crop selects as the map's filter, a search it doesn't match hides the section until it is cleared. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInServerApp.class)
public class SectionedViewTest
{
    /**
     * Depth first, and the first match wins. Returns null if no view in the tree matches. tag must
     * not be null, but a view's own tag may be.
     */
    private static View withTag(View view, Object tag)
    {
        if (tag.equals(view.getTag()))
            return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withTag(((ViewGroup) view).getChildAt(i), tag);
            if (found != null)
                return found;
        }
        return null;
    }

    /**
     * Runs the UI thread while the map's overlay tasks hand it their batches: a task waits on the UI thread, and one
     * left waiting would hold the AsyncTask queue that later tests share.
     */
    private static void settle() throws InterruptedException
    {
        // 40 rounds of 50 ms, about two seconds of real time.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    private static void tap(View view) throws InterruptedException
    {
        Thread.sleep(510);
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at (1, 1) inside the view make a single tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void cropsSectionFiltersTheMap() throws Exception
    {
        TaskerApp app = StartSyncTest.loginAndSync();

        ActivityController<MapActivity2> controller = Robolectric.buildActivity(MapActivity2.class,
                MapActivity2.createIntent(app, "Map")).setup();
        MapActivity2 map = controller.get();
        map.getGoogleMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(52.11, 5.11), 14));
        ShadowLooper.idleMainLooper();
        ClickableTagButton filter = (ClickableTagButton) withTag(map.getWindow().getDecorView(), ResourceIds.legend_action_bar_button_id);
        assertNotNull(filter);
        SectionedView crops = null;
        // At most 20 tries of just over half a second each, about ten seconds in all, before the
        // assert below fails.
        for (int i = 0; i < 20 && crops == null; i++) {
            // the legend loads in the background; the button opens the panel once it has
            Thread.sleep(510);
            filter.performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            crops = map.findViewById(ResourceIds.crops);
        }
        assertNotNull(crops);
        // the synced plots' three crop groups
        assertEquals(3, crops.getRecyclerView().getAdapter().getItemCount());

        // the section (not selectable itself) opens by its title; its crop row's title selects the crop as the map's filter
        tap(crops.findViewById(ResourceIds.section_view_title));
        RecyclerView rows = crops.getRecyclerView();
        // The RecyclerView creates no child rows until it is measured and laid out. Without this,
        // getChildAt(0) is null.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        tap(rows.getChildAt(0).findViewById(ResourceIds.section_view_title));
        // The private badge shows the number of selected filters: one crop.
        assertEquals("1", ReflectionHelpers.getField(filter, "badgeText"));

        EditText search = map.findViewById(ResourceIds.search_edit_text);
        search.setText("pepper");
        // The filter applies as the text changes, so the visibility is checked straight away.
        assertEquals(View.GONE, crops.getVisibility());
        search.setText("");
        assertEquals(View.VISIBLE, crops.getVisibility());
        settle();
        // Runs only after settle(), so no overlay task is left waiting on a destroyed map.
        controller.pause().stop().destroy();
    }
}
