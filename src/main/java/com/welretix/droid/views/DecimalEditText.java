package com.welretix.droid.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.widget.TextView;

import app.format.NumberFormats;

/**
 * Number entry field that is its own input filter; typed separators are normalised to a single
 * stored separator.
 */
public class DecimalEditText extends EditTextTypeFaced implements InputFilter {
	private final char    otherSeparator;
	private       char    decimalSeparator;
	private       int     decimalPlaces;
	private       boolean allowDecimal;

	public DecimalEditText(final Context context, final Typeface typeFace, final boolean prefixCurrency, final int decimalPlaces) {
		super(context, typeFace);

		// A typed comma is taken as the decimal point too, whatever the locale; the period is what
		// ends up stored in the text, so that the value reads back as a number.
		this.decimalSeparator = ',';
		this.otherSeparator = '.';
		this.decimalPlaces = 2;

		this.allowDecimal = prefixCurrency;
		// Installing this instance as the only filter replaces any filters set before.
		this.setFilters(new InputFilter[] { this });

		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		// Phone input type brings up a keypad that has digits, minus, comma and period.
		this.setRawInputType(InputType.TYPE_CLASS_PHONE);

		// Values of zero or below keep the default of two places.
		if(decimalPlaces > 0) {
			this.decimalPlaces = decimalPlaces;
		}
	}

	@Override
	public void addTextChangedListener(final TextWatcher watcher) {
		super.addTextChangedListener(watcher);
	}

	// Accepts digits, a leading minus and a single separator; a comma is swapped for the period.
	@Override
	public CharSequence filter(CharSequence source, int start, int end, final Spanned destination, final int dstart, final int dend) {
		for(int i = 0; i < source.length(); i++) {
			final char c = source.charAt(i);

			if(c == ('-')) {
				// A minus is allowed only as the first character of the whole field.
				if((dstart > 0) || (i > 0)) {
					return new StringBuilder().append("").toString();
				}
			}
			else if((c != this.otherSeparator) && (c != this.decimalSeparator)) {
				if((c < '0') || (c > '9')) {
					return new StringBuilder().append("").toString();
				}
			}
			else {
				// Rejects a separator when decimals are off, or when it would be the first
				// character of the field.
				if(!this.allowDecimal || (i == 0) && (dstart == 0)) {
					return new StringBuilder().append("").toString();
				}

				// Only one separator is allowed; the scan starts at index 1 since index 0 cannot
				// hold one.
				for(int j = 1; j < destination.length(); j++) {
					final char d = destination.charAt(j);

					if((d == this.otherSeparator) || (d == this.decimalSeparator)) {
						return new StringBuilder().append("").toString();
					}
				}

				if(c == this.decimalSeparator) {
					// Replaces the comma in the inserted text with the stored period.
					source = new StringBuilder().append(source.subSequence(0, i))
					.append(this.otherSeparator).append("")
					.append((i + 1) < source.length() ? source.subSequence(i + 1, source.length())
					                                  : "").toString();
				}
			}
		}
		return source;
	}

	public String getTextInternal() {
		// The stored text already has the period that Double.parseDouble reads.
		return super.getText().toString();
	}

	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		try {
			// Text that does not parse as a double is shown unchanged after the trace is printed.
			final double dbl = Double.parseDouble(text.toString());
			text = NumberFormats.formatOrZero(dbl, this.decimalPlaces);
		}
		catch(final Throwable e) {
			e.printStackTrace();
		}
		super.setText(text, type);
	}
}
