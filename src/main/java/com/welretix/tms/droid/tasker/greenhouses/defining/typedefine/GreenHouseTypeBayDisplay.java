/*
 * Custom view that draws one greenhouse type's bay layout: a width label between two arrows at the
 * top, dashed lines at the outer posts and post marks along the bottom edge. bind stores the type
 * and selection state, then redraws. onDraw resets the shared paint and runs the label and post
 * helpers first, because their results are needed for the dashes: the label height sets where the
 * dashes start and the post width sets their x positions. Nothing is drawn until a type is bound.
 */
package com.welretix.tms.droid.tasker.greenhouses.defining.typedefine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.core.content.res.ResourcesCompat;

import app.bay.GutterSpec;

import com.welretix.droid.views.PaintedTextView;
import com.welretix.tms.droid.tasker.ColorRes;
import com.welretix.tms.droid.tasker.Dimens;
import com.welretix.tms.droid.tasker.DrawableResources;
import com.welretix.tms.droid.tasker.StringIds;

public class GreenHouseTypeBayDisplay extends PaintedTextView {

    /**
     * Switches the label, arrows and post marks to their selected colors.
     */
    protected boolean selected;
    protected GutterSpec type;
    /**
     * Reused for each text measurement so onDraw does not allocate a new Rect.
     */
    protected Rect textBounds;

    protected DashPathEffect dashEffect;
    protected Path bayPath;

    /**
     * Width is a post width that gets halved, so each dash runs through the middle of an outer
     * post. For example, a post width of 8 puts the dashes at x = 4 and x = getWidth() - 4, from
     * the label's bottom down to the view's bottom.
     */
    private void drawBayDashes(Canvas canvas, int topOffset, int width){

        setColor(ColorRes.bay_dash);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(getResources().getDimensionPixelOffset(Dimens.bay_dash_width));
        paint.setPathEffect(dashEffect);
        paint.setAntiAlias(true);

        width = width / 2;

        bayPath.reset();

        bayPath.moveTo(width, topOffset);
        bayPath.lineTo(width, getHeight());

        bayPath.moveTo(getWidth() - width, topOffset);
        bayPath.lineTo(getWidth() - width, getHeight());

        canvas.drawPath(bayPath, paint);
    }

    /**
     * Draws count + 1 post marks evenly across the width and returns the post width actually used.
     * The loop shrinks the post width until each span is wider than a post, or the post width
     * reaches 1. For example, a width of 300, count 3 and post width 10 give 4 posts and spans of
     * (300 - 40) / 3 = 86, so the loop stops at once.
     */
    private  int drawBayLines(Canvas canvas){

        int additionalWidth = getResources().getDimensionPixelOffset(Dimens.bay_line_separator_width);
        int bayLineHeight = getResources().getDimensionPixelOffset(Dimens.bay_line_separator_height);
        int totalSpans = type.getCount() + 1;

        int onlySpansWidth;
        while (true) {
            onlySpansWidth = (getWidth() - totalSpans * additionalWidth) / (totalSpans - 1);
            if (onlySpansWidth > additionalWidth || additionalWidth <= 1)
                break;
            else
                --additionalWidth;
        }

        setColor(selected ? ColorRes.greenhouse_type_info_text_selected : ColorRes.bay_line_separator);
        float y = getHeight() - bayLineHeight;
        canvas.drawRect(0.0f, y, additionalWidth, getHeight(), paint);
        canvas.drawRect(getWidth() - additionalWidth, y, getWidth(), getHeight(), paint);

        // With the numbers above, the step is 96, so the loop draws the two inner posts at x = 96
        // and 192 after the edge posts.
        int step = onlySpansWidth + additionalWidth;
        for(int i = 0, x = step; i < totalSpans - 2; ++i, x += step)
            canvas.drawRect(x, y, x + additionalWidth, getHeight(), paint);

        return  additionalWidth;
    }

    /**
     * Centers "<span> <meter>" horizontally with its baseline at the text height, then stretches
     * the left arrow from the view's left edge to just before the text and the right arrow from
     * just after the text to the right edge. Returns the text height.
     */
    private int drawWidthLabel(Canvas canvas){

        int color = selected ? ColorRes.greenhouse_type_info_text_selected : ColorRes.line_width_text;
        setTypeFace(StringIds.roboto_regular);
        setTextSize(Dimens.bays_width_text_size);
        setTextColor(color);

        String text = type.getSpan() + " " + getResources().getString(StringIds.meter);

        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        int width = textBounds.right - textBounds.left;
        int height = textBounds.bottom - textBounds.top;
        float xOffset = getWidth() / 2.f - width / 2.0f;

        drawText(canvas, text, xOffset, height);

        int padding = getResources().getDimensionPixelOffset(Dimens.bays_width_text_padding);
        Drawable drawable = ResourcesCompat.getDrawable(getResources(),  selected ? DrawableResources.ic_long_arrow_left_selected : DrawableResources.ic_long_arrow_left, null);
        if (drawable != null){
            drawable.setBounds(0, 0, ((int)xOffset - padding), height);
            drawable.draw(canvas);
        }

        drawable = ResourcesCompat.getDrawable(getResources(),  selected ? DrawableResources.ic_long_arrow_right_selected : DrawableResources.ic_long_arrow_right, null);
        if (drawable != null){
            drawable.setBounds((int)(xOffset + width + padding), 0, getWidth(), height);
            drawable.draw(canvas);
        }

        return height;
    }

    /**
     * Stores the type and selection state and schedules a redraw; onDraw skips all drawing until a
     * type is set.
     */
    public void bind(GutterSpec type, boolean selected){
        this.type = type;
        this.selected = selected;
        invalidate();
    }

    public GreenHouseTypeBayDisplay(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    protected void initPaints(){
        super.initPaints();
        textBounds = new Rect();
        int dashLength = getResources().getDimensionPixelOffset(Dimens.bay_dash_length);
        // Equal on and off lengths give evenly spaced dashes of the bay_dash_length dimension.
        dashEffect = new DashPathEffect(new float[]{dashLength, dashLength}, 0.0f);
        bayPath = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        if (type != null){
            // The helpers change style, stroke width, path effect and color on the shared paint,
            // so it is reset first to start each frame from defaults.
            paint.reset();
            drawBayDashes(canvas, drawWidthLabel(canvas), drawBayLines(canvas));
        }
    }

}
