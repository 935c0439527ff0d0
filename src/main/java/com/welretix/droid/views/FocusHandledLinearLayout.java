package com.welretix.droid.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Clears focus when a touch lands outside the focused view, and hides the keyboard once focus has
 * left every EditText.
 */
public class FocusHandledLinearLayout extends LinearLayout {

	private View v;

	private EditText lastNonNullFocus;
	private final HideKeyboardTask runnableCode = new HideKeyboardTask();

	public FocusHandledLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		configureFocus();
	}

	private void configureFocus() {
		setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
		setFocusableInTouchMode(true);
		setFocusable(true);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (v != null) {
				int[] frame = new int[2];
				v.getLocationOnScreen(frame);
				int width = v.getWidth();
				int height = v.getHeight();

				int x = (int) ev.getRawX();
				int y = (int) ev.getRawY();

				// Edges count as outside, because the comparisons are strict.
				if (frame[0] >= x || x >= frame[0] + width || frame[1] >= y
						|| y >= frame[1] + height) {
					v.clearFocus();
					v = null;
					// Runs off the UI thread so the delay does not block input; the task rechecks
					// focus after it.
					new Thread(runnableCode).start();
				}
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public void requestChildFocus(View child, View focused) {
		// Records the focused view so later touches can be tested against its bounds.
		v = focused;
		if (focused instanceof EditText)
			lastNonNullFocus = (EditText) focused;
		else if (lastNonNullFocus != null) {
			new Thread(runnableCode).start();
		}
		super.requestChildFocus(child, focused);
		setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
	}

	private class HideKeyboardTask implements Runnable {
		@Override
		public void run() {
			try {
				// Gives focus time to settle on another EditText before deciding whether to hide
				// the keyboard.
				Thread.sleep(300);
			} catch (InterruptedException e) {
				// Ignore.
			}
			// hide the keyboard if the focus is not still on an EditText
			if (!(v instanceof EditText) && lastNonNullFocus != null) {
				InputMethodManager imm = (InputMethodManager) getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(lastNonNullFocus.getWindowToken(), 0);
				lastNonNullFocus = null;
			}
		}
	}
}
