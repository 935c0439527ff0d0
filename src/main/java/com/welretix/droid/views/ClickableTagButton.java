/*
 * Badge button that stores an int action id as its tag, takes a square size, and reports each
 * click with that id to a ViewActionListener.
 */
package com.welretix.droid.views;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.welretix.droid.views.callback.ViewActionListener;

public class ClickableTagButton extends BadgeButton {
	private final ViewActionListener listener;

	public ClickableTagButton(final Context context, final int tag, final int drawable, final int badge, final int size, final boolean badgeRight, final ViewActionListener listener) {
		super(context, drawable, badge, badgeRight);
		this.listener = listener;

		this.setTag(tag);
		this.setLayoutParams(new LinearLayout.LayoutParams(size, size));
		super.setOnClickListener(this);
	}

	@Override
	public final void onClick(final View view) {
		// A tag that is not an Integer, such as one replaced through setTag, is reported as action
		// 0.
		final int actionId = (view.getTag() instanceof Integer) ? (Integer) view.getTag() : 0;
		this.listener.onActionSelected((ClickableTagButton) view, actionId);
	}
}
