/*
 * Adds an optional action link, placed bottom-right in a full-size row at the end of the
 * collapsible card, and keeps that row last when more children are added.
 */
package com.welretix.droid.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import app.res.ColorRes;
import app.res.StringIds;
import app.camera.capture.DisplayUtils;

public class CollapsibleViewII extends CollapsibleView {

	private TextViewTypeFaced actionView;
	
	public CollapsibleViewII(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void addView(View child) {
		if(actionView==null){
			super.addView(child);
		}else{
			// Once an action exists, new children go just before it. With header, spacer and
			// action row present, getChildCount() is 3 and the child lands at index 2. Only this
			// one-argument addView is redirected; other overloads keep default placement.
			super.addView(child, getChildCount()-1);
		}
	}
	
	public void addAction(String label, OnClickListener onClick) {
		actionView = new TextViewTypeFaced(getContext(), StringIds.roboto_medium);
		actionView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		actionView.setText(label);
		actionView.setTextColor(getResources().getColor(ColorRes.lightish_blue));
		actionView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				DisplayUtils.spToPx(18));
		
		actionView.setOnClickListener(onClick);
		LinearLayout layout = new LinearLayout(getContext());
		layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		layout.setGravity(Gravity.BOTTOM|Gravity.END);
		layout.addView(actionView);
		super.addView(layout);
	}

}
