package com.welretix.tms.droid.tasker.flow.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import app.format.Logger;

import com.welretix.droid.log.AndroidLogger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The form's column grid: cells fill a row in column widths from the reading side, then wrap. */
@RunWith(RobolectricTestRunner.class)
public class StretchGridLayoutTest
{
    @Before
    public void startLog()
    {
        AndroidLogger.init(RuntimeEnvironment.getApplication(), "flowui", Logger.WARN, null, java.util.Vector::new);
    }

    @Test
    public void cellsFillTheRowThenWrap()
    {
        Context context = RuntimeEnvironment.getApplication();
        int width = context.getResources().getDisplayMetrics().widthPixels;
        StretchGridLayout fromLeft = grid(context, true, width);
        assertEquals(0, fromLeft.getChildAt(0).getLeft());
        assertEquals(width / 2, fromLeft.getChildAt(1).getLeft());
        assertEquals(0, fromLeft.getChildAt(1).getTop());
        assertEquals(0, fromLeft.getChildAt(2).getLeft());
        assertEquals(30, fromLeft.getChildAt(2).getTop());
        assertEquals(width / 2, fromLeft.getChildAt(0).getWidth());

        StretchGridLayout fromRight = grid(context, false, width);
        // From the right the first cell takes the right half, the second the left, and the wrapped
        // third starts at the right again.
        assertEquals(width / 2, fromRight.getChildAt(0).getLeft());
        assertEquals(0, fromRight.getChildAt(1).getLeft());
        assertEquals(width / 2, fromRight.getChildAt(2).getLeft());
    }

    private static StretchGridLayout grid(Context context, boolean startLeft, int width)
    {
        // Two columns of equal weight, each half the width; startLeft chooses whether cells fill
        // from the left or the right.
        StretchGridLayout grid = new StretchGridLayout(context, new int[] { 1, 1 }, 2, startLeft);
        for (int i = 0; i < 3; i++) {
            View cell = new View(context);
            // The cells' height sets each row's, so the second row starts at 30.
            cell.setMinimumHeight(30);
            // Each cell spans one column, so two fill the first row and the third wraps to the
            // second.
            grid.addView(cell, new StretchGridLayout.LayoutParams(1));
        }
        // Exact width, open height: the grid works out its rows' height, and layout uses the
        // measured height.
        grid.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        grid.layout(0, 0, width, grid.getMeasuredHeight());
        return grid;
    }
}
