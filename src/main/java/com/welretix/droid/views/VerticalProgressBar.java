/*
 * LinearLayout that paints a rounded background bar and, over it, a rounded foreground bar
 * measured from the top, whose height is progress percent of the view height. Colours and an
 * optional right-side clip come from styled attributes, with colour resources as defaults.
 */
package com.welretix.droid.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.res.ColorRes;
import com.welretix.tms.droid.tasker.Styleable;

public class VerticalProgressBar extends LinearLayout {
	private int       progress        = 0;
	private int       backgroundColor = 0;
	private int       foregroundColor = 0;
	private boolean   clipRightSide   = false;
	private Paint     progressPaint;

	public VerticalProgressBar(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		this.readAttributes(attrs);
	}

	private void readAttributes(final AttributeSet attrs) {
		this.progressPaint = new Paint();
		this.progressPaint.setAntiAlias(true);

		if(attrs != null) {
			// Reads the colour and clip attributes; absent ones fall back to the given defaults,
			// and clipRightSide falls back to false.
			final TypedArray styledAttributes = this.getContext().getTheme().obtainStyledAttributes(attrs, Styleable.VerticalProgressBar, 0, 0);
			this.backgroundColor = styledAttributes.getColor(Styleable.VerticalProgressBar_ProgressBarBackground
			,                                                this.getResources().getColor(ColorRes.transparent_gray));
			this.foregroundColor = styledAttributes.getColor(Styleable.VerticalProgressBar_ProgressBarForeground
			,                                                this.getResources().getColor(ColorRes.tasks_progress_done));
			this.clipRightSide = styledAttributes.getBoolean(Styleable.VerticalProgressBar_ClipRightSide, false);
			styledAttributes.recycle();

		}
		else {
			// Without attributes the same default colours apply and the clip stays off.
			this.backgroundColor = this.getResources().getColor(ColorRes.transparent_gray);
			this.foregroundColor = this.getResources().getColor(ColorRes.tasks_progress_done);
		}

		this.progressPaint.setStyle(Paint.Style.FILL);
		// A background, even a transparent one, lets this ViewGroup's onDraw run.
		this.setBackgroundColor(this.getResources().getColor(ColorRes.transparent));
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);

		// Used as both corner radii of both bars.
		final int radiusPx = this.getRight() - this.getLeft() / 2;

		if(this.clipRightSide) {
			// Keeps the left three quarters of the width; with width 40 drawing
			// stops at x 30.
			final RectF clipRect = new RectF(0, 0, this.getWidth() * 0.75f, this.getHeight());
			canvas.clipRect(clipRect);
		}

		// The same paint is reused: the background bar covers the whole view first, and the
		// foreground is drawn over it.
		this.progressPaint.setColor(this.backgroundColor);
		canvas.drawRoundRect(new RectF(0, 0, this.getWidth(), this.getHeight()), radiusPx, radiusPx, this.progressPaint);

		this.progressPaint.setColor(this.foregroundColor);
		// Bottom edge scales with progress as a percentage: height 200 and progress 50 gives 100.
		canvas.drawRoundRect(new RectF(0, 0, this.getWidth()
		,                              (this.getHeight() * (this.progress / ((float)100))))
		,                    radiusPx, radiusPx, this.progressPaint);
	}

	/**
	 * The value is only stored and appears at the next onDraw. It is not clamped, so progress 150
	 * on height 200 gives a bar 300 tall.
	 */
	public void setProgress(final int progress) {
		this.progress = progress;
	}
}
