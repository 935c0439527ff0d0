/*
 * Adds insets around RecyclerView grid items by adapter position. Even positions get left and
 * right insets, odd positions only a right inset. Every position from spanCount onward gets a top
 * inset. Fields that are never set stay at zero.
 */
package com.welretix.droid.views.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;

    private int evenLeftSpacing;
    private int evenRightSpacing;
    private int oddRightSpacing;
    private int topSpacing;

    public GridSpacingDecoration(int spanCount)
    {
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // left and right spacing for even items, right spacing for odd items
        if (parent.getChildAdapterPosition(view) % 2 == 0) {
            outRect.left = evenLeftSpacing;
            outRect.right = evenRightSpacing;
        } else {
            outRect.right = oddRightSpacing;
        }

        // top spacing
        if (parent.getChildAdapterPosition(view) >= spanCount)
        {
            outRect.top = topSpacing;
        }
    }

    public void setEvenRightSpacing(int evenRightSpacing)
    {
        this.evenRightSpacing = evenRightSpacing;
    }

    public void setTopSpacing(int topSpacing)
    {
        this.topSpacing = topSpacing;
    }
}
