/*
 * Frame layout that reports each down and up touch passing through its interception step to an
 * optional listener. It does not consume or change the touch, so children still handle it.
 */
package com.welretix.droid.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class FrameLayoutTouchWrapper extends FrameLayout {

	public interface TouchWrapperListener {
		void onTouchDown();

		void onTouchUp();
	}

	private TouchWrapperListener listener;

	public FrameLayoutTouchWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (listener != null) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				listener.onTouchDown();
			} else if (ev.getAction() == MotionEvent.ACTION_UP) {
				listener.onTouchUp();
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	public void setTouchWrapperListener(TouchWrapperListener listener) {
		this.listener = listener;
	}
}
