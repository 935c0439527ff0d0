/*
 * Draws a horizontal timeline of hour and half-hour ticks starting at the hour taken by
 * startClock, a cursor that moves one minute per minute, and colored bars for progressing and
 * stopped periods. The first draw calls layoutTimeline, which derives every size from the view
 * height and may resize the view's width, skipping painting until a later pass. A thread started
 * by startClock increments currentMinute and requests redraws; startProgressing and
 * stopProgressing close the running bar and open one of the other color at the cursor. Per-color
 * totals come from summing bar elapsed times.
 */
package com.welretix.tms.droid.tasker.plnex.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import app.camera.capture.DisplayUtils;

import com.welretix.tms.droid.tasker.ColorRes;
import com.welretix.tms.droid.tasker.Dimens;
import com.welretix.tms.droid.tasker.DrawableResources;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.plnex.views.bars.TimedBar;

import java.util.ArrayList;
import java.util.Calendar;

public class TimeLineView extends View {
    private Paint gridPaint;
    private Paint borderPaint;
    private Paint backgroundPaint;
    private Paint cursorPaint;
    private Drawable cursorDrawable;
    private TextPaint labelPaint;

    /**
     * Set when startProgressing is called before sizing; the first sized draw then starts the
     * progressing bar.
     */
    private boolean progressPendingFlag = false;

    private boolean sized;
    private int viewWidth;
    private int viewHeight;
    private int cursorWidth;
    private int leftPadding;
    private int trackTop;
    private int cursorTop;
    private int cursorRadius;
    private int cursorCenterY;
    private int labelY;
    private int tickTopY;
    private int tickShortY;

    private float pixelsPerMinute;
    private int cursorX;
    private int currentHour;
    private int currentMinute = 0;

    private long startTime;
    private long endTime;

    private boolean running;
    private volatile Thread clockThread;
    private ArrayList<TimedBar> segments;

    private final int progressingColor = TaskerApp.getInstance().getResources().getColor(ColorRes.timeline_progressing);
    private final int stoppedColor = TaskerApp.getInstance().getResources().getColor(ColorRes.timeline_stopped);

    private OnInitDrawListener initDrawListener;

    public interface OnInitDrawListener{
        public void onInitDraw(int cursorHeight);
    }

    public TimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void addSegment(int color)
    {
        // Only the newest bar runs: it is stopped before the next one starts at the cursor
        // position, offset by leftPadding to line up with the ticks.
        if(segments.size() != 0)
            segments.get(segments.size() - 1).stop();

        int left = (int)(currentMinute * pixelsPerMinute) + leftPadding;
        segments.add(new TimedBar(tickTopY, trackTop, left, color));
        postInvalidate();
    }

    /**
     * Adds getElapsed of every bar with exactly this color; bars of any other color are ignored.
     */
    private long sumDuration(int color) {
        long duration = 0;

        for(TimedBar b : segments)
            if(b.getColor() == color)
                duration += b.getElapsed();

        return duration;
    }

    private void initPaints() {
        setBackgroundColor(Color.WHITE);
        gridPaint = new Paint();
        borderPaint = new Paint();
        backgroundPaint = new Paint();
        cursorPaint = new Paint();
        labelPaint = new TextPaint();

        gridPaint.setAntiAlias(true);
        borderPaint.setAntiAlias(true);
        cursorPaint.setAntiAlias(true);
        labelPaint.setAntiAlias(true);

        gridPaint.setColor(getResources().getColor(ColorRes.speedometer_stroke));
        borderPaint.setColor(getResources().getColor(ColorRes.timeline_border));
        cursorPaint.setColor(getResources().getColor(ColorRes.timeline_border));
        backgroundPaint.setColor(getResources().getColor(ColorRes.speedometer_background));
        labelPaint.setColor(Color.BLACK);

        gridPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStyle(Paint.Style.FILL);
        cursorPaint.setStyle(Paint.Style.FILL);

        labelPaint.setTypeface(DisplayUtils.getMediumTypeface());

        int padding = getResources().getDimensionPixelSize(Dimens.min_2dp_padding);
        gridPaint.setStrokeWidth(padding);
        borderPaint.setStrokeWidth(padding);

        cursorDrawable = getResources().getDrawable(DrawableResources.timeline_cursor);

        segments = new ArrayList<TimedBar>();
    }

    private void layoutTimeline(int width, int height) {
        sized = true;
        viewWidth = width;
        viewHeight = height;
        // All sizes scale with height: height 100 gives cursorWidth 20, leftPadding 10, trackTop
        // 90, cursorTop 80, tickTopY 40, tickShortY 65 and pixelsPerMinute 40 / 60, so one hour
        // spans two cursor widths.
        cursorWidth = height / 5;
        leftPadding = cursorWidth / 2;
        trackTop = height - leftPadding;
        cursorTop = height - cursorWidth;
        tickTopY = trackTop - (height / 2);
        tickShortY = trackTop - (height / 4);

        labelPaint.setTextSize(cursorWidth / 3);
        pixelsPerMinute = (float)cursorWidth * 2 / 60.0f;
        cursorRadius = cursorWidth / 10;
        labelY = (tickTopY) - cursorWidth / 3 - cursorRadius * 2;
        cursorCenterY = tickTopY - cursorRadius;

        // one hour label every two cursor widths, 15 hours visible
        int expectedWidth = cursorWidth * 15 * 2;
        // A width mismatch asks the parent for the expected width and leaves sized false, so draw
        // lays out again on a later pass instead of painting at the old size; height 100 expects
        // 600 px.
        if (viewWidth != expectedWidth) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.width = expectedWidth;
            setLayoutParams(layoutParams);
            requestLayout();
            sized = false;
        }
        // Before sizing is finished, startProgressing only sets progressPendingFlag; once sized,
        // the first bar is added here or through the flag, and the color check keeps it from being
        // added twice.
        if (segments.size() == 0)
            startProgressing();

        // This runs on every layout pass, so the listener may hear the cursor size more than once.
        if (initDrawListener != null)
            initDrawListener.onInitDraw(cursorWidth);
    }

    @Override
    public void draw(Canvas canvas) {
        if(!sized) {
            layoutTimeline(getWidth(), getHeight());
            return;
        }

        if(progressPendingFlag) {
            startProgressing();
            progressPendingFlag = false;
        }

        super.draw(canvas);
		
        boolean longTick = false;
        int tickLeft = leftPadding;
        int lastTickHour = currentHour;

        // Ticks alternate long and short every cursorWidth, so labelled long ticks fall once per
        // hour and short ones on the half hour; the hour label wraps from 24 back to 0.
        while(tickLeft < viewWidth)
        {
            longTick = !longTick;
			
            if(longTick) {
                if(lastTickHour == 24)
                    lastTickHour = 0;

                String hourLabel = lastTickHour + ":00";
                int labelOffset = (int) (labelPaint.measureText(hourLabel) / 2.0f);
                canvas.drawText(hourLabel, tickLeft - labelOffset, labelY, labelPaint);
                lastTickHour++;
                canvas.drawLine(tickLeft, trackTop, tickLeft, tickTopY, gridPaint);
            }
            else
                canvas.drawLine(tickLeft, trackTop, tickLeft, tickShortY, gridPaint);

            tickLeft += cursorWidth;
        }

        // currentMinute counts from the first labelled hour: 90 minutes at 2/3 px per minute put
        // cursorX at 60, and the cursor line at 70 sits halfway between the hour ticks at 50 and
        // 90.
        cursorX = (int) (currentMinute * pixelsPerMinute);
        for(TimedBar b : segments)
        {
            if(b.isRunning())
                b.setRight(cursorX + leftPadding);
            b.draw(canvas);
        }

        // Painted after the bars so anything they draw below trackTop is covered.
        canvas.drawRect(0, trackTop, viewWidth, viewHeight, backgroundPaint);

        float cursorTickCenterX = cursorX + (cursorWidth / 2);
        canvas.drawLine(cursorTickCenterX, cursorTop, cursorTickCenterX, cursorCenterY, borderPaint);
        canvas.drawCircle(cursorTickCenterX, cursorCenterY, cursorRadius, cursorPaint);
        cursorDrawable.setBounds(cursorX, cursorTop, cursorX + cursorWidth, viewHeight);
        canvas.drawLine(0, trackTop, viewWidth, trackTop, borderPaint);
        cursorDrawable.draw(canvas);
    }

    public void startProgressing()
    {
        if(!sized)
        {
            progressPendingFlag = true;
            return;
        }
        // A repeat call while already progressing does nothing, so two consecutive bars never
        // share this color.
        if(segments.size() > 0 && segments.get(segments.size() - 1).getColor() == progressingColor) return;
        addSegment(progressingColor);
    }

    public void stopProgressing()
    {
        if(segments.size() > 0 && segments.get(segments.size() - 1).getColor() == stoppedColor) return;
        addSegment(stoppedColor);
    }

    public int getCursorWidthHeight() {
        return cursorWidth;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getTotalProgressingTime() {
        return sumDuration(progressingColor);
    }

    public long getTotalStoppedTime() {
        return sumDuration(stoppedColor);
    }

    public void startClock()
    {
        // A second call while running is ignored, so only one clock thread advances the minute.
        if(running) return;
        running = true;

        Calendar now = Calendar.getInstance();
        currentHour = now.get(Calendar.HOUR_OF_DAY);
        currentMinute = now.get(Calendar.MINUTE);

        // advances the cursor by one minute per minute while running
        clockThread = new Thread()
        {
            @Override
            public void run() {
                super.run();
                startTime = System.currentTimeMillis();

                // The loop ends when running is cleared or a newer thread replaces clockThread; a
                // swallowed interrupt just leads to the next sleep.
                while (running && clockThread == this) {
                    try {
                        postInvalidate();
                        Thread.sleep(60*1000);
                        if (clockThread == this)
                            currentMinute++;
                    } catch (InterruptedException e) { }
                }
            }
        };
        clockThread.start();
    }

    public void stopClock()
    {
        // No interrupt is sent, so the clock thread leaves its loop only after waking from its
        // current sleep.
        running = false;
        if(segments.size() != 0)
            segments.get(segments.size() - 1).stop();

        endTime = System.currentTimeMillis();
    }

    public void setOnInitDraw(OnInitDrawListener listener){
        this.initDrawListener = listener;
    }
}
