/*
 * Draws a 1dp line along the bottom of each visible RecyclerView item and the top of the first,
 * without reserving any space. Lines are drawn only in onDraw, so item content painted afterwards
 * covers them where they overlap.
 */
package com.welretix.droid.views.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class PlainDividerDecoration extends RecyclerView.ItemDecoration
{
	private Paint paint;
	private final Rect bounds = new Rect();

	public PlainDividerDecoration(Context context, int color)
	{
		paint = new Paint();
		paint.setColor(color);
		paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics()));
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
				  RecyclerView.State state) {
		// Items get no extra offset, so dividers lie on the item edges rather than in a gap.
		outRect.set(0, 0, 0, 0);
	}

	@Override
	public void onDraw(Canvas c, RecyclerView recyclerView,
			RecyclerView.State state)
	{
		super.onDraw(c, recyclerView, state);
		drawDividers(c, recyclerView);
	}

	private void drawDividers(Canvas c, RecyclerView recyclerView) {
		int left;
		int right;

		// With clip-to-padding on, the horizontal padding is excluded from the line span.
		if (recyclerView.getClipToPadding()) {
			left = recyclerView.getPaddingLeft();
			right = recyclerView.getWidth() - recyclerView.getPaddingRight();
		} else {
			left = 0;
			right = recyclerView.getWidth();
		}

		final int childCount = recyclerView.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = recyclerView.getChildAt(i);
			recyclerView.getDecoratedBoundsWithMargins(child, bounds);
			// The line is centred on the bounds' bottom edge, so part of the stroke falls over the
			// item.
			c.drawLine(left, bounds.bottom, right, bounds.bottom, paint);
			if (i == 0) {
				c.drawLine(left, bounds.top, right, bounds.top, paint);
			}
		}
	}
}
