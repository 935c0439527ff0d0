/*
 * A Button that passes each click through ClickThrottle.allowClick() before handing it to the
 * stored listener.
 */
package com.welretix.droid.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import app.camera.capture.ClickThrottle;

public class SafeButton extends Button implements View.OnClickListener {
    private OnClickListener clickListener;

    public SafeButton(Context context) {
        super(context);
    }

    public SafeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onClick(View view_) {
        if (ClickThrottle.allowClick())
            clickListener.onClick(view_);
    }

    /**
     * A null listener unregisters this button from the framework, so onClick never runs without a
     * listener.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        this.clickListener = onClickListener;
        if (onClickListener == null) super.setOnClickListener(null);
        else super.setOnClickListener(this);
    }
}
