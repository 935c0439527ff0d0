/*
 * Text view that replaces the first locale decimal separator in any text it is given with a paired
 * separator; getTextInternal maps the pair back to the locale separator where they differ.
 */
package com.welretix.droid.views;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.text.DecimalFormatSymbols;

import app.format.NumberFormats;
import app.format.StringUtils;

public class DecimalTextView extends TextViewTypeFaced {
	private final char otherSeparator;
	private       char decimalSeparator;

	public DecimalTextView(final Context context, final Typeface typeFace) {
		super(context, typeFace);

		this.decimalSeparator = DecimalFormatSymbols.getInstance(NumberFormats.currentLocale()).getDecimalSeparator();
		// A comma or StringUtils.DOT locale separator pairs with the period; any other separator
		// pairs with the comma.
		this.otherSeparator = (this.decimalSeparator == (',')) || (this.decimalSeparator == StringUtils.DOT)
		                      ? '.' : ',';
	}

	public String getTextInternal() {
		final String currencyDecimal = this.getText().toString();

		// In a comma locale, setText("3,5") shows "3.5", and "3.5" is returned here unchanged.
		if(this.otherSeparator == '.') {
			return currencyDecimal;
		}
		return currencyDecimal.replace(this.otherSeparator, this.decimalSeparator);
	}

	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		for(int i = 0; i < text.length(); i++) {
			final char c = text.charAt(i);

			if(c == this.decimalSeparator) {
				text = new StringBuilder().append(text.subSequence(0, i))
				.append(this.otherSeparator).append("")
				.append((i + 1) < text.length() ? text.subSequence(i + 1, text.length()) : "")
				.toString();
				// Only the first separator is swapped.
				break;
			}
		}

		super.setText(text, type);
	}
}
