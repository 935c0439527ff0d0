/*
 * Material text input field that takes its font either directly or from the TextViewTypeFaced
 * TypeFace attribute, and can tint its background to mark it as active.
 */
package com.welretix.droid.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;

import app.res.ColorRes;
import com.welretix.tms.droid.tasker.Styleable;

import com.google.android.material.textfield.TextInputEditText;

import java.util.HashMap;

public class EditTextTypeFaced extends TextInputEditText {

	/**
	 * Shared by all instances for the life of the process, so each font asset is loaded once per
	 * attribute value.
	 */
	private static HashMap<String, Typeface> typefaceCache = new HashMap<String, Typeface>();

	public EditTextTypeFaced(Context context, Typeface font) {
		super(context);
		setTypeface(font);
	}

	public EditTextTypeFaced(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyTypeface(context, attrs);
	}

	private void applyTypeface(Context context, AttributeSet attrs) {
		if (attrs == null) {
			return;
		}
		final TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(attrs,
				Styleable.TextViewTypeFaced, 0, 0); // last 0 = no style
		final String typeFaceAttribute = styledAttributes.getString(
				Styleable.TextViewTypeFaced_TypeFace);

		// Recycled straight after reading, because the value has already been copied into a
		// String.
		styledAttributes.recycle();

		if (typeFaceAttribute != null) {
			Typeface typeface = typefaceCache.get(typeFaceAttribute);
			if (typeface == null) {
				// An attribute value of Sans loads fonts/Sans.ttf from the app assets.
				typeface = Typeface
						.createFromAsset(context.getAssets(), "fonts/" + typeFaceAttribute + ".ttf");
				typefaceCache.put(typeFaceAttribute, typeface);
			}
			setTypeface(typeface);
		}
	}

	public void setActive(boolean active) {
		// Below API 21 this does nothing. Passing false clears the tint so the default background
		// tint returns.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			this.setBackgroundTintList(active
					? ColorStateList.valueOf(getResources().getColor(ColorRes.side_nav_edit_txt))
					: null);

	}
}
