/*
 * Paints one rectangular chip with centred text, using either the normal or the checked pair of
 * paints. It grows rightward from the origin, or leftward when reversed. The owner sets checked,
 * then calls draw each frame with the chip width, and the canvas must already be translated to the
 * chip's corner.
 */
package com.welretix.tms.droid.tasker.greenhouses.schematic.map.render;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

public class LabelCell {

    final private int height;
    final private int baseline;
    final private String text;
    final private TextPaint textPaint;
    final private TextPaint checkedTextPaint;
    final private Paint paint;
    final private Paint checkedPaint;
    final private int textWidth;
    final private boolean reversed;

    private boolean checked;

    public LabelCell(String text, int height, TextPaint textPaint, TextPaint checkedTextPaint, Paint paint, Paint checkedPaint, int baseline, boolean reversed) {
        this.text = text;
        this.height = height;
        // The middle of the cell plus half the text height is the baseline that centres the glyphs
        // vertically.
        this.baseline = baseline + (height / 2);
        this.reversed = reversed;
        this.textPaint = textPaint;
        this.checkedTextPaint = checkedTextPaint;
        this.textWidth = (int) textPaint.measureText(text);
        this.paint = paint;
        this.checkedPaint = checkedPaint;
    }

    public void draw(Canvas canvas, int width) {
        if (checked) {
            if (reversed) {
                // A negative width makes the rect span -width..0 and still centres the text. Width
                // 90 and text 10 wide give x = (-90 - 10) / 2 = -50, so the text covers -50..-40
                // around the centre -45.
                width = -width;
                canvas.drawRect(0, 0, width, height, checkedPaint);
                canvas.drawText(text, (width - textWidth) / 2, baseline, checkedTextPaint);
            } else {
                canvas.drawRect(0, 0, width, height, checkedPaint);
                canvas.drawText(text, (width - textWidth) / 2, baseline, checkedTextPaint);
            }
        } else {
            if (reversed) {
                width = -width;
                canvas.drawRect(0, 0, width, height, paint);
                canvas.drawText(text, (width - textWidth) / 2, baseline, textPaint);
            } else {
                canvas.drawRect(0, 0, width, height, paint);
                canvas.drawText(text, (width - textWidth) / 2, baseline, textPaint);
            }
        }
    }

    public void setChecked(boolean v) {
        checked = v;
    }

}
