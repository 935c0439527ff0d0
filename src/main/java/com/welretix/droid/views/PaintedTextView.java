/*
 * Plain View holding a fill paint and a text paint, which subclasses configure from resource ids
 * and use when drawing text.
 */
package com.welretix.droid.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

public class PaintedTextView extends View {
	protected Paint     paint;
	protected TextPaint textPaint;

	public PaintedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initPaints();
	}

	protected void drawText(Canvas canvas, String text, float x, float y) {
		canvas.drawText(text, x, y, this.textPaint);
	}

	/**
	 * Runs from the constructor, so both paints exist before any setter is called; an override
	 * must still create them.
	 */
	protected void initPaints() {
		this.paint = new Paint();
		this.textPaint = new TextPaint();
	}

	protected void setColor(int color) {
		this.paint.setColor(this.getResources().getColor(color));
	}

	protected void setTextColor(int color) {
		this.textPaint.setColor(this.getResources().getColor(color));
	}

	protected void setTextSize(int size) {
		// Takes a dimension resource id and converts it to whole pixels.
		int px = this.getResources().getDimensionPixelSize(size);
		this.textPaint.setTextSize(px);
	}

	protected void setTypeFace(int assetPath) {
		// A string resource holding name loads the asset fonts/name.ttf.
		this.textPaint.setTypeface(Typeface.createFromAsset(this.getContext()
		.getAssets(), "fonts/" + this.getResources().getString(assetPath) + ".ttf"));
	}
}
