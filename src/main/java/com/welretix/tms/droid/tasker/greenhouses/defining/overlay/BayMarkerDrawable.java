/*
 * Renders a round bay marker into a square bitmap of size pixels: an optional filled circle, the
 * bay number centred in it, and an optional stroked border on top. Each colour is taken from a
 * resource ID. A null fill or stroke colour skips that layer, and a number of zero or less draws
 * no text.
 */
package com.welretix.tms.droid.tasker.greenhouses.defining.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.welretix.tms.droid.tasker.Dimens;
import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.gis.layers.overlay.BitmapLayer;

public class BayMarkerDrawable extends BitmapLayer {

    protected int number;
    protected int size;

    protected int textColorRes;
    protected Integer fillColorRes;
    protected Integer strokeColorRes;
    protected Integer strokeWidthRes;
    protected PathEffect dashEffect;
    /**
     * Passed to Path.addCircle for the border; it sets which way the circle's path runs, which
     * decides where the dashes fall.
     */
    protected Path.Direction circleDirection;

    public BayMarkerDrawable(Context context, int number, int size,
                             int textColorRes, Integer fillColorRes, Integer strokeColorRes,
                             Integer strokeWidthRes, PathEffect dashEffect, Path.Direction direction) {
        super(context);
        this.number = number;
        this.size = size;
        this.textColorRes = textColorRes;
        this.fillColorRes = fillColorRes;
        this.strokeColorRes = strokeColorRes;
        this.strokeWidthRes = strokeWidthRes;
        this.dashEffect = dashEffect;
        this.circleDirection = direction;
    }

    @Override
    protected void draw(Canvas canvas) {
        int drawableSize = this.size;
        // The circle is centred at (radius, radius) and fills the square. An odd size such as 41
        // gives radius 20 and leaves one pixel column and row unused.
        int radius = drawableSize / 2;

        // Clears the whole canvas to transparent first, so pixels outside the circle stay empty.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        Paint brush = new Paint();

        if(fillColorRes != null) {
            // Fill
            int color = context.getResources().getColor(fillColorRes);
            brush.setColor(color);
            brush.setStyle(Paint.Style.FILL);
            canvas.drawCircle(radius, radius, radius, brush);
        }

        // Number
        if(this.number > 0) {
            TextPaint textPaint = new TextPaint();
            int textColor = context.getResources().getColor(this.textColorRes);
            textPaint.setColor(textColor);
            String numberString = String.valueOf(this.number);
            int textSize = context.getResources().getDimensionPixelSize(Dimens.small_text);
            textPaint.setTextSize(textSize);
            Typeface typeface = Typeface.createFromAsset(context.getAssets(),
                    "fonts/" + context.getResources().getString(StringIds.roboto_regular) + ".ttf");
            textPaint.setTypeface(typeface);

            textPaint.setTextAlign(Paint.Align.CENTER);
            int yPos = radius;
            Rect textBounds = new Rect();
            textPaint.getTextBounds(numberString, 0, numberString.length(), textBounds);
            int height = textBounds.bottom - textBounds.top;
            // The baseline sits half the text height below the centre so the digits appear
            // vertically centred; for size 40 and text bounds 10 pixels tall, the baseline is at
            // 25.
            yPos += height / 2;
            // Centre alignment puts the horizontal middle of the text at x = size / 2.
            canvas.drawText(numberString, drawableSize / 2.0f, yPos, textPaint);
        }

        if(this.strokeColorRes != null) {
            // Border
            int color = context.getResources().getColor(this.strokeColorRes);
            brush.setColor(color);

            Path path = new Path();
            path.addCircle(radius, radius, radius, circleDirection);

            brush.setStyle(Paint.Style.STROKE);
            // strokeWidthRes is unboxed here, so it must be non-null whenever strokeColorRes is.
            int strokeWidth = context.getResources().getDimensionPixelOffset(this.strokeWidthRes);
            brush.setStrokeWidth(strokeWidth);

            if(this.dashEffect != null) {
                brush.setPathEffect(this.dashEffect);
            }

            // Drawn last, so the border lies over the fill and the text.
            canvas.drawPath(path, brush);
        }
    }

    @Override
    public Point getSize() {
        return new Point(this.size, this.size);
    }
}
