/*
 * Holds a filled rectangle together with a start time taken at construction and a stop time taken
 * by stop. The caller moves its right edge with setRight, and draw paints whatever extent it has
 * at that moment.
 */
package com.welretix.tms.droid.tasker.plnex.views.bars;

import android.graphics.Canvas;
import android.graphics.Paint;

public class TimedBar {

	private final int top;
	private final int bottom;
	private final int left;
	private int right;
	private final Paint paint;
	private long startTime;
	private long stopTime;
	private boolean running;

	/**
	 * right starts equal to left, so the bar has zero width until setRight is called. resColor
	 * goes straight to Paint.setColor, so it must be a colour value.
	 */
	public TimedBar(int top, int bottom, int left, int resColor) {
		this.top = top;
		this.bottom = bottom;
		this.left = left;
		this.right = left;
		paint = new Paint();
		paint.setColor(resColor);
		paint.setStyle(Paint.Style.FILL);
		running = true;
		startTime = System.currentTimeMillis();
	}

	public void stop() {
		running = false;
		stopTime = System.currentTimeMillis();
	}

	public void draw(Canvas canvas) {
		canvas.drawRect(left, top, right, bottom, paint);
	}

	public int getColor() {
		return paint.getColor();
	}

	/**
	 * Only meaningful after stop. Before that, stopTime is still 0 and the result is negative.
	 */
	public long getElapsed()
	{
		return stopTime - startTime;
	}

	public boolean isRunning() {
		return running;
	}

	public void setRight(int right) {
		this.right = right;
	}

}
