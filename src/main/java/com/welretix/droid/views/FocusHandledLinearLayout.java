/*
 * Drops focus and the soft keyboard when the user touches outside the focused descendant.
 * requestChildFocus records the focused view and the last focused EditText. onInterceptTouchEvent
 * clears focus on an outside touch, and a delayed background task hides the keyboard only if focus
 * has not moved back to an EditText.
 */
package com.welretix.droid.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

public class FocusHandledLinearLayout extends LinearLayout {

	private View focusedView;

	private EditText lastNonNullFocus;
	private final HideKeyboardTask hideKeyboardTask = new HideKeyboardTask();

	public FocusHandledLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		configureFocus();
	}

	private void configureFocus() {
		// Lets the layout itself take focus before its children, so cleared focus has somewhere to
		// go that is not a text field.
		setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
		setFocusableInTouchMode(true);
		setFocusable(true);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (focusedView != null) {
				int[] frame = new int[2];
				focusedView.getLocationOnScreen(frame);
				int width = focusedView.getWidth();
				int height = focusedView.getHeight();

				int x = (int) ev.getRawX();
				int y = (int) ev.getRawY();

				// The left and top edges count as outside. For a view at x 100 that is 50 wide,
				// only x from 101 to 149 is inside.
				if (frame[0] >= x || x >= frame[0] + width || frame[1] >= y
						|| y >= frame[1] + height) {
					focusedView.clearFocus();
					focusedView = null;
					new Thread(hideKeyboardTask).start();
				}
			}
		}
		// Interception is left to the default, so the touch still reaches the children.
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public void requestChildFocus(View child, View focused) {
		focusedView = focused;
		if (focused instanceof EditText)
			lastNonNullFocus = (EditText) focused;
		else if (lastNonNullFocus != null) {
			new Thread(hideKeyboardTask).start();
		}
		super.requestChildFocus(child, focused);
		setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
	}

	private class HideKeyboardTask implements Runnable {
		@Override
		public void run() {
			try {
				// The wait lets a focus change caused by the same touch reach requestChildFocus
				// before the check runs.
				Thread.sleep(300);
			} catch (InterruptedException e) {
				// Ignore.
			}
			// hide the keyboard if the focus is not still on an EditText
			if (!(focusedView instanceof EditText) && lastNonNullFocus != null) {
				InputMethodManager imm = (InputMethodManager) getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(lastNonNullFocus.getWindowToken(), 0);
				lastNonNullFocus = null;
			}
		}
	}
}
