/*
 * Draws a round speed dial with a filled track, tick marks, the speed number and unit, and an
 * over-limit badge, or a pause icon with resume prompts while paused. Positions and text sizes are
 * computed by computeLayout on the first onDraw and again only after setBottomMargin clears
 * layoutComputed. The setters just store speed, threshold and pause state; onDraw reschedules
 * itself every 500 ms, so new values show on the next cycle. While paused, touches are consumed
 * and a release inside the dial's square fires the button listener.
 */
package com.welretix.tms.droid.tasker.plnex.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.camera.capture.DisplayUtils;

import com.welretix.tms.droid.tasker.ColorRes;
import com.welretix.tms.droid.tasker.Dimens;
import com.welretix.tms.droid.tasker.DrawableResources;
import com.welretix.tms.droid.tasker.StringIds;

public class SpeedometerView extends View implements View.OnTouchListener {
    private final RectF arcBounds = new RectF();
    private Drawable pauseIcon;
    /**
     * setBottomMargin() sets it to false to force computeLayout() on the next draw.
     */
    private boolean layoutComputed;
    private Paint faceFillPaint;
    private Paint outlinePaint;
    private Paint tickPaint;
    private Paint trackPaint;
    private Paint overLimitPaint;
    private Paint thresholdPaint;
    private TextPaint unitTextPaint;
    private TextPaint speedTextPaint;
    private TextPaint thresholdTextPaint;
    private TextPaint pauseTextPaint;
    private String unitText;
    private String resumeText;
    private String continueText;
    private int radius;
    private int innerRadius;
    private int outlineWidth;
    private int bottomMargin;
    private int centerX;
    private int centerY;
    private int thresholdX;
 	private int thresholdY;
    private int thresholdRadius;
    private int thresholdTextOffsetX;
    private int thresholdTextOffsetY;
    private int unitTextHalfWidth;
    private int speedTextOffsetY;
    private int resumeTextX;
    private int resumeTextY;
    private int resumeTextSize;
    private int continueTextX;
    private int continueTextY;
    private int continueTextSize;
    private int errorColor;

    /**
     * With 15 degrees per unit, 24 units make one full turn, and drawTicks places its 24 ticks at
     * that same spacing.
     */
    private float degreesPerUnit = 15; // 360 / 24
    private float speed;
    private int speedThreshold;

    private boolean paused = false;
    private OnClickListener buttonClickListener;

    public SpeedometerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
        setOnTouchListener(this);
    }

    private void initPaints() {
        unitText = getResources().getString(StringIds.km_h);
        errorColor = getResources().getColor(ColorRes.error);

        faceFillPaint = new Paint();
        outlinePaint = new Paint();
        tickPaint = new Paint();
        trackPaint = new Paint();
        overLimitPaint = new Paint();
        thresholdPaint = new Paint();

        speedTextPaint = new TextPaint();
        unitTextPaint = new TextPaint();
        thresholdTextPaint = new TextPaint();
        pauseTextPaint = new TextPaint();

        faceFillPaint.setAntiAlias(true);
        outlinePaint.setAntiAlias(true);
        tickPaint.setAntiAlias(true);
        trackPaint.setAntiAlias(true);
        overLimitPaint.setAntiAlias(true);
        thresholdPaint.setAntiAlias(true);

        speedTextPaint.setAntiAlias(true);
        unitTextPaint.setAntiAlias(true);
        thresholdTextPaint.setAntiAlias(true);
        pauseTextPaint.setAntiAlias(true);

        faceFillPaint.setColor(getResources().getColor(android.R.color.white));
        outlinePaint.setColor(getResources().getColor(ColorRes.speedometer_stroke));
        tickPaint.setColor(getResources().getColor(ColorRes.speedometer_stroke));
        trackPaint.setColor(getResources().getColor(ColorRes.transparent_gray));
        overLimitPaint.setColor(errorColor);
        thresholdPaint.setColor(errorColor);

        speedTextPaint.setColor(Color.BLACK);
        unitTextPaint.setColor(getResources().getColor(ColorRes.black));
        thresholdTextPaint.setColor(getResources().getColor(ColorRes.black));
        pauseTextPaint.setColor(getResources().getColor(ColorRes.timeline_border));

        faceFillPaint.setStyle(Paint.Style.FILL);
        outlinePaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStyle(Paint.Style.FILL);
        thresholdPaint.setStyle(Paint.Style.STROKE);
        overLimitPaint.setStyle(Paint.Style.FILL);

        speedTextPaint.setTypeface(DisplayUtils.getMediumTypeface());
        unitTextPaint.setTypeface(DisplayUtils.getLightTypeface());
        pauseTextPaint.setTypeface(DisplayUtils.getMediumTypeface());
        thresholdTextPaint.setTypeface(DisplayUtils.getMediumTypeface());

        outlineWidth = getResources().getDimensionPixelSize(Dimens.min_2dp_padding) * 2;

        outlinePaint.setStrokeWidth(outlineWidth);
        tickPaint.setStrokeWidth(getResources().getDimensionPixelSize(Dimens.min_2dp_padding));
        thresholdPaint.setStrokeWidth(getResources().getDimensionPixelSize(Dimens.min_2dp_padding) * 3);

        pauseIcon = getResources().getDrawable(DrawableResources.paused_icon);
        resumeText = getResources().getString(StringIds.resume);
        continueText = getResources().getString(StringIds.press_to_continue);

        setOnTouchListener(this);
    }

    private void computeLayout() {
        // Half the bottom margin is taken off the height before halving, lifting the dial: height
        // 800 and margin 200 give centerY 350; with width 600, centerX is 300, radius 0.7 * 300 =
        // 210 and innerRadius 168.
        centerY = (getHeight() - (bottomMargin /2)) / 2;
        centerX = getWidth() / 2;
        radius = (int)(0.7f * Math.min(centerY, centerX));
        innerRadius = (int)((float)radius * 0.8f);

        arcBounds.set(centerX - radius, centerY - radius,
				centerX + radius, centerY + radius);

        // Text sizes follow the radius, so radius 210 gives 105 px digits and a 42 px unit;
        // speedTextOffsetY, a quarter of the digit size, lowers the baseline so the digits sit
        // around the center.
        speedTextPaint.setTextSize(radius / 2);
        unitTextPaint.setTextSize(radius / 5);
        unitTextHalfWidth = (int)unitTextPaint.measureText(unitText) / 2;
        speedTextOffsetY = (int)speedTextPaint.getTextSize() / 4;

        // threshold badge sits on the dial edge at 7/4 * PI
        thresholdX = (int)(centerX + radius * Math.cos(Math.PI * 1.75));
		thresholdY = (int)(centerY + radius * Math.sin(Math.PI * 1.75));
        thresholdRadius = radius / 3;
        thresholdTextPaint.setTextSize(thresholdRadius);

        // The badge text is measured from the threshold held now; setSpeedThreshHold does not
        // clear layoutComputed, so these offsets stay until the next setBottomMargin.
        String threshHoldTextStr = "" + speedThreshold;
        Rect measuredBounds = new Rect();

        thresholdTextPaint.getTextBounds(threshHoldTextStr, 0, threshHoldTextStr.length(), measuredBounds);

        thresholdTextOffsetX = Math.abs(measuredBounds.width()) / 2;
        thresholdTextOffsetY = Math.abs(measuredBounds.height()) / 2;

        // iconSize is a quarter of the radius, 52 for radius 210; the icon is raised by half of
        // that, and the resume text baseline lands one iconSize below the icon's lower edge.
        int iconSize = radius / 2 / 2;
        int yOffset =  iconSize / 2;

        pauseIcon.setBounds(centerX - iconSize, centerY - iconSize - yOffset, centerX + iconSize, centerY + iconSize - yOffset);

        resumeTextSize = iconSize;
        pauseTextPaint.setTextSize(resumeTextSize);
        resumeTextX = (int)(centerX - pauseTextPaint.measureText(resumeText, 0, resumeText.length()) /2);
        resumeTextY = centerY + iconSize + yOffset;

        continueTextSize = resumeTextSize / 2;

        pauseTextPaint.setTextSize(continueTextSize);
        continueTextX = (int)(centerX - pauseTextPaint.measureText(continueText, 0, continueText.length()) /2);
        // Puts the continue line midway between the dial's bottom and the view's bottom, then
        // lowers the baseline by three quarters of its text size: height 800 and centerY + radius
        // 560 give 680, and a size of 26 adds 19.5, so 699.
        continueTextY = (int)((float)getHeight() - ((float)(getHeight() - (centerY + radius)) / 2) + continueTextSize * 3.0f / 4.0f);

        layoutComputed = true;
    }

    private void drawOutline(Canvas canvas) {
        canvas.drawCircle(centerX, centerY, radius, faceFillPaint);
        canvas.drawCircle(centerX, centerY, radius, outlinePaint);
    }

    private void drawTick(Canvas canvas, double ratio, boolean big) {
        // ratio * PI / 30 turns each 2.5 step from drawTicks into 15 degrees, matching
        // degreesPerUnit; angle zero points right and grows clockwise on screen, and each line
        // runs from innerRadius out to radius.
        double radians = ratio * Math.PI / 30;
        float sx = (float)(centerX + (Math.cos(radians) * innerRadius));
        float sy = (float)(centerY + (Math.sin(radians) * innerRadius));
        float ex = (float)(centerX + (Math.cos(radians) * radius));
        float ey = (float)(centerY + (Math.sin(radians) * radius));

        canvas.drawLine(sx, sy, ex, ey, tickPaint);
    }

    private void drawTicks(Canvas canvas) {
        for(int t = 0; t < 24; t++)
            drawTick(canvas, (float)t * 2.5f, true);
    }

    private void drawThreshold(Canvas canvas) {
        if (speed > speedThreshold) {
            canvas.drawCircle(thresholdX, thresholdY, thresholdRadius, faceFillPaint);
            canvas.drawCircle(thresholdX, thresholdY, thresholdRadius, thresholdPaint);
            canvas.drawText("" + speedThreshold, thresholdX - thresholdTextOffsetX, thresholdY + thresholdTextOffsetY, thresholdTextPaint);
        }
    }


    private void drawSpeed(Canvas canvas) {
        // Each arc is drawn as a pie from the center and the face-colored inner circle is painted
        // over it, leaving only a ring between innerRadius and radius. Start angle 90 is the
        // bottom of the dial, so speed 10 sweeps 150 degrees clockwise.
        canvas.drawArc(arcBounds, 90, degreesPerUnit * speed, true, trackPaint);
        canvas.drawCircle(centerX, centerY, innerRadius, faceFillPaint);

        // Past 24 units the sweep exceeds a full turn; when the threshold is also above 24, the
        // part beyond one turn is drawn a second time from the bottom, layered over the first
        // pass.
        if(speed > 24.0f && speedThreshold > 24)
        {
            canvas.drawArc(arcBounds, 90, degreesPerUnit * (speed - 24), true, trackPaint);
            canvas.drawCircle(centerX, centerY, innerRadius, faceFillPaint);
        }

        // The over-limit arc starts at the threshold's angle and covers only the excess: threshold
        // 20 and speed 22 start at 390 degrees and sweep 30.
        if(speed > speedThreshold) {
            canvas.drawArc(arcBounds, 90 + (degreesPerUnit * speedThreshold), degreesPerUnit * (speed - speedThreshold), true, overLimitPaint);
            canvas.drawCircle(centerX, centerY, innerRadius, faceFillPaint);
            speedTextPaint.setColor(errorColor);
        }
        else
            speedTextPaint.setColor(Color.BLACK);

        // The speed is truncated, not rounded, so 59.9 shows as 59.
        String speedTxt = "" + (int)speed;
        float speedTxtOffset = speedTextPaint.measureText(speedTxt) / 2;
        canvas.drawText(speedTxt, centerX - speedTxtOffset, centerY + speedTextOffsetY, speedTextPaint);
        canvas.drawText(unitText, centerX - unitTextHalfWidth, centerY + unitTextPaint.getTextSize() + speedTextOffsetY, unitTextPaint);
    }

    private void drawPaused(Canvas canvas) {
        pauseIcon.draw(canvas);

        pauseTextPaint.setTextSize(resumeTextSize);
        canvas.drawText(resumeText, resumeTextX, resumeTextY, pauseTextPaint);

        pauseTextPaint.setTextSize(continueTextSize);
        canvas.drawText(continueText, continueTextX, continueTextY, pauseTextPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(!layoutComputed)
            computeLayout();

        drawOutline(canvas);
        if (paused)
            drawPaused(canvas);
        else
        {
            drawSpeed(canvas);
            drawTicks(canvas);
            drawThreshold(canvas);
        }

        // Redraws keep coming every 500 ms for as long as the view draws, which is how setter
        // changes reach the screen without any invalidate call.
        postInvalidateDelayed(500);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning false when not paused lets other handlers see the touch.
        if(!paused) return false;

        // The hit area is the square bounding the dial, so its corners outside the circle also
        // count, and only ACTION_UP fires the listener.
        if(buttonClickListener != null && motionEvent.getAction() == MotionEvent.ACTION_UP &&
                centerX - radius < motionEvent.getX() && motionEvent.getX() < centerX + radius &&
                centerY - radius < motionEvent.getY() && motionEvent.getY() < centerY + radius)
            buttonClickListener.onClick(view);

        // consume event always.
        return true;
    }

    /**
     * Clearing layoutComputed makes the next onDraw recompute every position from the new margin.
     */
    public void setBottomMargin(int val) {
        bottomMargin = val;
        layoutComputed = false;
    }

    public void setButtonClickListener(OnClickListener listener) {
        buttonClickListener = listener;
    }

    public void setPaused(boolean newPaused) {
        paused = newPaused;
    }

    public void setSpeed(float newSpeed) {
        speed = newSpeed;
    }

    public void setSpeedThreshHold(int newThreshHold) {
        speedThreshold = newThreshHold;
    }
}
