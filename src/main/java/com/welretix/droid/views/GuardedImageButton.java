/*
 * Image button that wraps its click listener so each click reaches it only when
 * ClickThrottle.allowClick() returns true.
 */
package com.welretix.droid.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import app.camera.capture.ClickThrottle;

public class GuardedImageButton extends ImageButton implements View.OnClickListener {
	private OnClickListener clickListener;

	public GuardedImageButton(Context context) {
		super(context);
	}

	@Override
	public void onClick(View v) {
		if(ClickThrottle.allowClick()) {
			this.clickListener.onClick(v);
		}
	}

	@Override
	public void setOnClickListener(OnClickListener listener) {
		this.clickListener = listener;
		// Null unregisters the click handler outright, because onClick would otherwise call a null
		// listener.
		if(listener == null) {
			super.setOnClickListener(null);
		}
		else {
			super.setOnClickListener(this);
		}
	}
}
