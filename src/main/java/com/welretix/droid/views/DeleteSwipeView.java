/*
 * Swipe row that shows a single trash button as its left swipe view and nothing on the right. The
 * button is built on first request and reused after that. It carries whichever delete listener was
 * set, whether that happened before or after it was built.
 */
package com.welretix.droid.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import app.res.DrawableResources;
import app.camera.capture.DisplayUtils;

public class DeleteSwipeView extends SwipeLayout {

	private OnClickListener deleteClickListener;

	private ImageView trashIcon;

	public DeleteSwipeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View getSwipeLeftView() {

		if (trashIcon == null) {
			trashIcon = (new ImageView(getContext()) {
				@Override
				public boolean onTouchEvent(MotionEvent event) {
					// Down shows the pressed icon, and any action other than down or move, such as
					// up or cancel, restores the normal one. super still handles the event, so the
					// click listener fires.
					if (event.getAction() == MotionEvent.ACTION_DOWN)
						trashIcon.setImageResource(DrawableResources.trash_icon_pressed);					
					else if (event.getAction() != MotionEvent.ACTION_MOVE)
						trashIcon.setImageResource(DrawableResources.trash_icon);

					return super.onTouchEvent(event);
				}
			});
			// Set padding - otherwise image goes edge-to-edge of swipebar
			int pad = DisplayUtils.dpToPx(10);
			trashIcon.setPadding(pad, pad, pad, pad);
			trashIcon.setImageResource(DrawableResources.trash_icon);
			trashIcon.setBackgroundColor(Color.parseColor("#F65D6E"));

			trashIcon.setOnClickListener(deleteClickListener);

		}
		return trashIcon;
	}

	@Override
	protected View getSwipeRightView() {
		return null;
	}

	public void setDeleteClickListener(OnClickListener deleteClickListener) {
		this.deleteClickListener = deleteClickListener;
		if (this.trashIcon != null)
			this.trashIcon.setOnClickListener(deleteClickListener);
	}

}
