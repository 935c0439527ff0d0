/*
 * Draws the ImageViewButton, then, when enabled, a filled circular badge with optional centred
 * text over a top corner. Badge size follows the canvas height. Circle bounds, clip bounds, text
 * size and text position are cached in fields and rebuilt in draw only when the size changes or
 * setBadgeText marks them dirty. Color, text and visibility setters request a redraw;
 * setBadgeOnRightSide and setBadgeTextColor do not.
 */
package com.welretix.droid.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;

import app.camera.capture.DisplayUtils;

public class BadgeButton extends ImageViewButton {
	/**
	 * Set by setBadgeText so the next draw recomputes text size and position even when the
	 * diameter is unchanged.
	 */
	private boolean          badgeMeasureDirty = false;
	private boolean          drawBadge;
	private final Paint      badgePaint        = new Paint();
	private final TextPaint  badgeTextPaint    = new TextPaint();
	private final RectF      badgeRect         = new RectF();
	private final Rect       badgeClipRect     = new Rect();
	private       float      badgeTextX;
	private       float      badgeTextY;
	private       String     badgeText;
	private       boolean    badgeOnRightSide  = false;

	public BadgeButton(final Context context, final int drawable, final int badgeText, final boolean rightSide) {
		super(context, drawable, badgeText);
		this.badgeOnRightSide = rightSide;
		this.initPaints();
	}

	private void initPaints() {
		this.badgePaint.setStyle(Paint.Style.FILL);
		this.badgePaint.setAntiAlias(true);

		this.badgeTextPaint.setAntiAlias(true);
		this.badgeTextPaint.setColor(Color.WHITE);
		this.badgeTextPaint.setTypeface(DisplayUtils.getRegularTypeface());
	}

	@Override
	public void draw(final Canvas canvas) {
		super.draw(canvas);

		if(this.drawBadge) {
			canvas.save();

			// The badge is two thirds of the canvas height and shifted up by a quarter of that:
			// height 90 gives diameter 60 and translateY -15.
			final float diameter = (canvas.getHeight() * 2) / (float)3;
			int translateX = (int)(-diameter / 4);
			final int translateY = (int)(-diameter / 4);

			if(this.badgeRect.width() != diameter || this.badgeMeasureDirty) {
				canvas.getClipBounds(this.badgeClipRect);

				if(this.badgeOnRightSide) {
					translateX = (int)(diameter / 2);
					// Negative insets widen the copied clip bounds by the offset on each side
					// instead of shrinking them.
					this.badgeClipRect.inset(-translateX, translateY);
				}
				else {
					this.badgeRect.set(0, 0, diameter, diameter);
					this.badgeClipRect.inset(translateX, translateY);
				}

				this.badgeRect.set(0, 0, diameter, diameter);
				this.badgeTextPaint.setTextSize((diameter * 5) / 8);
				this.badgeMeasureDirty = false;

				final Rect bounds = new Rect();
				this.badgeTextPaint.getTextBounds(this.badgeText, 0, this.badgeText.length(), bounds);
				// Centres the text in the circle: half its measured width left of the centre, and
				// the baseline half the text height below the centre.
				this.badgeTextX = (int)((diameter / 2) - (this.badgeTextPaint.measureText(this.badgeText)
				                                          / 2));
				this.badgeTextY = (int)((diameter / 2) + (bounds.height() / 2.0f));
			}
			else if(this.badgeOnRightSide) {
				translateX = (int)(diameter / 2);
			}

			canvas.clipRect(this.badgeClipRect);
			canvas.translate(translateX, translateY);
			canvas.drawOval(this.badgeRect, this.badgePaint);

			if(this.badgeText != null) {
				canvas.drawText(this.badgeText, this.badgeTextX, this.badgeTextY, this.badgeTextPaint);
			}
			canvas.restore();
		}
	}

	public void setBadgeColor(final int color) {
		this.badgePaint.setColor(color);
		this.postInvalidate();
	}

	public void setBadgeOnRightSide(final boolean right) {
		this.badgeOnRightSide = right;
	}

	public void setBadgeText(final String text) {
		this.badgeText = text;
		this.badgeMeasureDirty = true;
		this.postInvalidate();
	}

	public void setBadgeTextColor(final int color) {
		this.badgeTextPaint.setColor(color);
	}

	public void setDrawBadge(final boolean draw) {
		this.drawBadge = draw;
		this.postInvalidate();
	}
}
