package com.welretix.tms.droid.tasker.plnex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.geo2.PropertyData;
import app.ui.BottomSheetView;
import app.ui.KeyValueItem;

import com.welretix.tms.droid.tasker.DrawableResources;
import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.plnex.scouting.ActivityCategory;
import com.welretix.tms.droid.tasker.plnex.views.ResourcePickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Drive tracking's stop reasons: the server's "code=label" options become categories with the icons
 * the code fixes for 100-109, and the picker reports the chosen code.
 */
@RunWith(RobolectricTestRunner.class)
public class PlnexStopReasonsTest
{
    /**
     * The server's options travel as the "options" string attribute, with one "code=label" per
     * line.
     */
    private static PropertyData reasons(String options)
    {
        PropertyData prop = new PropertyData();
        prop.setStringAttribute("options", options);
        return prop;
    }

    @Test
    public void codesMapToTheirIconsAndUnknownCodesToNone()
    {
        // Lines are CRLF-separated. 200 lies outside 100-109.
        ActivityCategory[] categories = ActivityCategory.parseCategories(
                reasons("100=Finish\r\n104=Fueling\r\n109=Done for today\r\n200=Other"));

        // There is one category per line, in input order. The key is the code and the value is the
        // label.
        assertEquals(4, categories.length);
        assertEquals("104", categories[1].key);
        assertEquals("Fueling", categories[1].value);
        // 100 and 109 share the finalize icon, and 104 has its own.
        assertEquals(DrawableResources.plnex_agt_finalize_activity, categories[0].resourceId);
        assertEquals(DrawableResources.plnex_agt_fueling, categories[1].resourceId);
        assertEquals(DrawableResources.plnex_agt_finalize_activity, categories[2].resourceId);
        // -1 marks a code with no icon.
        assertEquals(-1, categories[3].resourceId);
    }

    @Test
    public void pickingAReasonReportsItsCode()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        ActivityCategory[] categories = ActivityCategory.parseCategories(reasons("101=Loading\r\n105=Workers"));
        final List<KeyValueItem> picked = new ArrayList<>();

        ResourcePickerView picker = new ResourcePickerView(activity, root, 600, StringIds.choose_stop_reason, categories,
                new BottomSheetView.SelectionListener() {
                    @Override
                    public void onItemSelected(KeyValueItem selected) {
                        picked.add(selected);
                    }

                    @Override
                    public void onCanceled() {
                    }
                });
        // A RecyclerView has child rows only after layout, so the picker is slid in, measured and
        // laid out at 1080 by 1920, and the looper idled before any row is clicked.
        picker.slideIn();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        ShadowLooper.idleMainLooper();

        RecyclerView list = findList(picker);
        // Child 1 is the second row, "105=Workers".
        list.getChildAt(1).performClick();

        assertEquals(1, picked.size());
        // The listener receives the very category object from the array, not an equal one.
        assertSame(categories[1], picked.get(0));
        assertEquals("105", picked.get(0).key);
    }

    /**
     * Depth-first search for the first RecyclerView below the group. Returns null when there is
     * none.
     */
    private static RecyclerView findList(ViewGroup group)
    {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RecyclerView) {
                return (RecyclerView) child;
            }
            if (child instanceof ViewGroup) {
                RecyclerView found = findList((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
