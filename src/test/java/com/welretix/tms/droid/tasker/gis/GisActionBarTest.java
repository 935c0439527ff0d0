package com.welretix.tms.droid.tasker.gis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.gis.actionbar.BarItem;
import com.welretix.tms.droid.tasker.gis.actionbar.BottomActionBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;

/**
 * The bottom action bar on the map: buttons by id, and the title of the highest priority request
 * (a navigation path's distance, for example).
 */
@RunWith(RobolectricTestRunner.class)
public class GisActionBarTest {

    private FrameLayout panel;
    private BottomActionBar bar;

    private static class Request implements BarItem {
        private final String title;
        private final int priority;

        Request(String title, int priority) {
            this.title = title;
            this.priority = priority;
        }

        @Override
        public int getIconRes() {
            return 0;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public int getPriority() {
            return priority;
        }

        @Override
        public void setSubtitle(String subtitle) {
        }
    }

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        panel = new FrameLayout(activity);
        activity.setContentView(panel);
        bar = new BottomActionBar(activity, panel);
    }

    private static void settle() {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void buttonsShowTheBarUntilTheLastIsRemoved() {
        View root = panel.getChildAt(0);
        assertEquals(View.GONE, root.getVisibility());
        assertNotNull(bar.addButton(7, 0, -1, null));
        bar.addButton(8, 0, -1, null);
        settle();
        LinearLayout buttons = root.findViewById(ResourceIds.buttons_layout);
        assertEquals(View.VISIBLE, root.getVisibility());
        assertEquals(2, buttons.getChildCount());
        bar.removeButton(7);
        assertEquals(8, buttons.getChildAt(0).getTag());
        bar.removeButton(8);
        settle();
        assertEquals(View.GONE, buttons.getVisibility());
        assertEquals(View.GONE, root.getVisibility());

        // a button added while the bar still fades out after the last one went: the bar shows it
        bar.addButton(9, 0, -1, null);
        settle();
        bar.removeButton(9);
        bar.addButton(10, 0, -1, null);
        settle();
        assertEquals(View.VISIBLE, root.getVisibility());
    }

    @Test
    public void titleFollowsTheHighestPriorityRequest() {
        Request low = new Request("low", 5);
        Request high = new Request("high", 1);
        bar.showItem(low);
        bar.showItem(high);
        settle();
        TextView title = panel.getChildAt(0).findViewById(ResourceIds.bottom_title);
        assertEquals("high", title.getText().toString());
        bar.removeItem(high);
        settle();
        assertEquals("low", title.getText().toString());
    }
}
