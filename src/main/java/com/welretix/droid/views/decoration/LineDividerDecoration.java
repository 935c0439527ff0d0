/*
 * Draws a 1dp line under each visible RecyclerView item, plus one above the first visible child.
 * It reserves the stroke width below each item so the line sits inside that gap. Lines are drawn
 * in both onDraw, beneath the items, and onDrawOver, above them, from the same bounds.
 */
package com.welretix.droid.views.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class LineDividerDecoration extends RecyclerView.ItemDecoration
{
	private Paint paint;
	private final Rect bounds = new Rect();

	public LineDividerDecoration(Context context, int color)
	{
		paint = new Paint();
		paint.setColor(color);
		// Converts 1dp to pixels for the current density, so a density of 3.0 gives a 3px stroke.
		paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics()));
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
				  RecyclerView.State state) {
		// The cast truncates, so a 2.625px stroke reserves 2px under each item.
		int strokeWidth = (int) paint.getStrokeWidth();
		outRect.set(0, 0, 0, strokeWidth);
	}

	@Override
	public void onDraw(Canvas c, RecyclerView recyclerView, RecyclerView.State state)
	{
		super.onDraw(c, recyclerView, state);
		drawDividers(c, recyclerView);
	}

	@Override
	public void onDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.State state) {
		super.onDrawOver(c, recyclerView, state);
		drawDividers(c, recyclerView);
	}

	private void drawDividers(Canvas c, RecyclerView recyclerView) {
		int left;
		int right;

		// With clip-to-padding on, lines stop at the padding so they match where children are
		// visible.
		if (recyclerView.getClipToPadding()) {
			left = recyclerView.getPaddingLeft();
			right = recyclerView.getWidth() - recyclerView.getPaddingRight();
		} else {
			left = 0;
			right = recyclerView.getWidth();
		}

		int strokeWidth = (int) paint.getStrokeWidth();
		final int childCount = recyclerView.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = recyclerView.getChildAt(i);
			// The bounds field is reused across children and frames, so no Rect is allocated while
			// drawing.
			recyclerView.getDecoratedBoundsWithMargins(child, bounds);
			// Lifting the line by the stroke width keeps it inside the bottom offset that
			// getItemOffsets reserved.
			c.drawLine(left, bounds.bottom - strokeWidth, right, bounds.bottom - strokeWidth, paint);
			// Only the first visible child also gets a line on its top edge, closing the list's
			// top.
			if (i == 0) {
				c.drawLine(left, bounds.top, right, bounds.top, paint);
			}
		}
	}
}
