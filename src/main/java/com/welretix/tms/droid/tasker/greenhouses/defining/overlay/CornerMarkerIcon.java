/*
 * Draws the round bitmap for a greenhouse corner marker at a square pixel size read from
 * resources. A positive number gives a filled blue disc with the number in white inside a solid
 * white rim. Zero or less gives only a dashed white rim. setNumber changes only the stored value,
 * so callers must render again and hand the new bitmap to the marker before the change shows.
 */
package com.welretix.tms.droid.tasker.greenhouses.defining.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.welretix.tms.droid.tasker.Dimens;
import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.gis.layers.overlay.BitmapLayer;

public class CornerMarkerIcon extends BitmapLayer {

    protected int number;
    protected int size;

    public CornerMarkerIcon(Context context, int number) {
        super(context);
        this.number = number;
        this.size = context.getResources().getDimensionPixelSize(Dimens.greenhouse_corner_size);
    }

    @Override
    protected void draw(Canvas canvas) {

        // Clears the whole canvas first, so a re-render with a different number keeps nothing of
        // the old image.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        Paint paint = new Paint();

        if (number > 0) {
            paint.setColor(Color.BLUE);
            canvas.drawCircle(size / 2, size / 2, size / 2, paint);

            TextPaint textPaint = new TextPaint();
            textPaint.setColor(Color.WHITE);
            textPaint.setTextAlign(Paint.Align.CENTER);
            String text = String.valueOf(number);
            textPaint.setTextSize(context.getResources().getDimensionPixelSize(Dimens.greenhouse_corner_text_size));

            int textSizeDelta = context.getResources().getDimensionPixelSize(Dimens.greenhouse_corner_delta_size);
            // The typeface is loaded from the assets fonts folder on every draw, with its file
            // name taken from a string resource.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(),
                    "fonts/" + context.getResources().getString(StringIds.roboto_regular) + ".ttf");
            textPaint.setTypeface(typeface);
            Rect textRect = new Rect();
            int txtHeight;

            //shrink the text until it fits inside the circle
            while (true) {
                // The loop ends once the text is narrower than size, or once the text size no
                // longer exceeds delta. For example, with size 40 and delta 4, text 48 px wide at
                // size 30 drops to 26, then 22, and so on until it fits or reaches the delta size.
                textPaint.getTextBounds(text, 0, text.length(), textRect);
                txtHeight = textRect.bottom - textRect.top;
                if (!(Math.abs(textRect.right - textRect.left) >= size && textPaint.getTextSize() > textSizeDelta)) {
                    break;
                }
                textPaint.setTextSize(textPaint.getTextSize() - textSizeDelta);
            }

            // The baseline sits half the text height below the centre, using integer pixels. Size
            // 40 and height 15 give x 20 and y 27.
            canvas.drawText(text, size / 2f, size / 2 + txtHeight / 2, textPaint);
        }

        paint.setColor(Color.WHITE);
        int radius = size / 2;

        Path path = new Path();
        path.addCircle(radius, radius, radius, Path.Direction.CW);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(context.getResources().getDimensionPixelOffset(Dimens.bay_dash_width));

        float dashSize = context.getResources().getDimensionPixelOffset(Dimens.bay_dash_length);
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{dashSize, dashSize}, 0);
        // Only the unnumbered icon gets dashes, with dash and gap of equal length.
        if (number <= 0) {
            paint.setPathEffect(dashPathEffect);
        }

        canvas.drawPath(path, paint);
    }

    @Override
    public Point getSize() {
        return new Point(this.size, this.size);
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
