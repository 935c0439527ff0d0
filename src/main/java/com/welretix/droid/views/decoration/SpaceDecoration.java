/*
 * Gives every RecyclerView item the same top gap, converted once from dp to whole pixels. For
 * example, 8dp at density 2.0 gives a 16px gap.
 */
package com.welretix.droid.views.decoration;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceDecoration extends RecyclerView.ItemDecoration
{
	private final Rect offsets;

	public SpaceDecoration(Context context, int spacingDp)
	{
		final Resources resources = context.getResources();
		final int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp, resources.getDisplayMetrics());
		offsets = new Rect(0, space, 0, 0);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
			RecyclerView.State state)
	{
		// Copies the stored values into outRect, so offsets itself is never modified by
		// RecyclerView.
		outRect.set(offsets);
	}
}
