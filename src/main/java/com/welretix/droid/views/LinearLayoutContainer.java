/*
 * A LinearLayout that acts as a pressable container by listening to its own touches. When its
 * pressed colour differs from its background colour, it paints the background itself and animates
 * a rounded fill of the pressed colour outward from the centre. Otherwise it passes the press to
 * its SwipeCallback children, so each shows its own pressed look. A quick release calls the click
 * listener; unless dontSafeClick is set, ClickThrottle must also allow the click.
 */
package com.welretix.droid.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.welretix.tms.droid.tasker.Styleable;
import app.camera.capture.ClickThrottle;

public class LinearLayoutContainer extends LinearLayout implements View.OnTouchListener, View.OnClickListener {
    /**
     * Percentage width of the pressed fill; reset to 80 on each press and raised by 4 per frame.
     */
    private int animationProgress;
    private int backgroundColor;
    private int canvasHeight;
    /**
     * Stays -1 until the first pressed frame measures the canvas; the size, corner radius and
     * paint are then reused.
     */
    private int canvasWidth;
    private int cornerRadius;
    private OnClickListener clickListener;
    private boolean dontSafeClick;
    private boolean interceptClicks;
    private Paint paint;
    private int pressedColor;
    private boolean pressedState;
    private long pressTime;
    private int pressedPointer;

    public LinearLayoutContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        pressedPointer = -1;
        this.interceptClicks = false;
        this.dontSafeClick = false;
        this.pressedState = false;
        this.animationProgress = 80;
        this.canvasWidth = -1;
        loadAttributes(attrs);
    }

    private void loadAttributes(AttributeSet attrs) {
        // The background must be a ColorDrawable or absent, because any other drawable makes this
        // cast throw. With no background the base colour is 0.
        ColorDrawable background = (ColorDrawable) getBackground();
        if (background != null) {
            backgroundColor = background.getColor();
        } else {
            backgroundColor = 0;
        }
        if (attrs != null) {
            TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, Styleable.LinearLayoutContainer, 0, 0);
            pressedColor = a.getColor(Styleable.LinearLayoutContainer_PressedBackgroundColor, backgroundColor);
            dontSafeClick = a.getBoolean(Styleable.LinearLayoutContainer_DontSafeClick, false);
            a.recycle();
        }
        // With a distinct pressed colour, the view's own background is cleared and draw() paints
        // backgroundColor instead. This lets the pressed fill sit between the base colour and the
        // children.
        if (pressedColor != backgroundColor) {
            setBackgroundColor(0);
        }
        // Registers this view as its own touch listener, so onTouch sees touches before the view's
        // default touch handling.
        setOnTouchListener(this);
    }

    public void draw(Canvas canvas) {
        if (pressedColor != backgroundColor) {
            canvas.drawColor(backgroundColor);
        }
        // Each animated frame widens the fill and schedules another draw in 10 ms. Starting from
        // 80, the frames show 84, 88, 92, 96 and 100 percent. At 84 the rounded rect spans 16% to
        // 84% of the width, and at 100 it spans the whole width; the next frame finds 100 and
        // draws a plain full rectangle.
        if (pressedState && animationProgress < 100) {
            int progress;
            animationProgress += 4;
            if (canvasWidth == -1) {
                canvasWidth = canvas.getWidth();
                canvasHeight = canvas.getHeight();
                if (canvasWidth > canvasHeight) {
                    // The larger side as corner radius makes the ends of the fill as round as the
                    // rect allows.
                    cornerRadius = canvasWidth;
                } else {
                    cornerRadius = canvasHeight;
                }
                paint = new Paint();
                paint.setColor(pressedColor);
                paint.setAntiAlias(true);
            }
            progress = animationProgress;
            canvas.drawRoundRect((((float) canvasWidth) * (((float) 100) - ((float) progress))) / 100.0f, 0.0f, (((float) canvasWidth) * ((float) progress)) / 100.0f, (float) canvasHeight, (float) cornerRadius, (float) cornerRadius, paint);
            postInvalidateDelayed(10);
        } else if (pressedState) {
            // paint already exists here because setPressed resets progress to 80, so an animated
            // frame always runs first.
            canvas.drawRect(0.0f, 0.0f, (float) canvasWidth, (float) canvasHeight, paint);
        }
        // Drawn last so the children appear above the base colour and the pressed fill.
        super.draw(canvas);
    }

    public int getPressedStateColor() {
        return pressedColor;
    }

    public void onClick(View view) {
        if (clickListener != null && (dontSafeClick || ClickThrottle.allowClick())) {
            clickListener.onClick(view);
        }
    }

    /**
     * Tracks a single pressing pointer and consumes every event while clickable, so the view's
     * standard click handling does not run. A release by that pointer within 500 ms of the press
     * calls onClick directly; press at 1000 ms and release at 1300 ms is a click.
     */
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (!isClickable()) return false;
        int action = motionEvent.getAction();
        int actionPointerIndex;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (pressedPointer != -1) {
                    return true;
                }
                pressedPointer = motionEvent.getActionIndex();
                pressTime = System.currentTimeMillis();
                setPressed(true);
                return true;

            case MotionEvent.ACTION_UP:
                if (pressedPointer == motionEvent.getActionIndex() && System.currentTimeMillis() - pressTime < 500) {
                    onClick(view);
                }
                // falls through to release the pressed state

            case MotionEvent.ACTION_CANCEL:
                actionPointerIndex = motionEvent.getActionIndex();
                if (pressedPointer != actionPointerIndex) return true;
                setPressed(false);
                pressedPointer = -1;
                return true;
        }
        // Moves keep the press. Any other action releases it, such as pointer events whose
        // getAction value includes an index.
        if (action == MotionEvent.ACTION_MOVE) return true;
        setPressed(false);
        pressedPointer = -1;
        return true;
    }

    public void setDontSafeClick(boolean dontSafeClick) {
        this.dontSafeClick = dontSafeClick;
    }

    /**
     * The container is clickable exactly when a listener is given, and its SwipeCallback children
     * are set the opposite way. A clickable container then takes touches itself and drives the
     * children's pressed look through setPressed. Only children present at this call are changed.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        if (interceptClicks) super.setOnClickListener(this);
        boolean clickable = onClickListener != null;
        setClickable(clickable);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (view instanceof SwipeCallback) {
                view.setClickable(!clickable);
            }
        }
        this.clickListener = onClickListener;
    }

    /**
     * Does not call View.setPressed, so the view's own pressed drawable state is left unchanged.
     * In colour mode invalidate() can come first because drawing happens later and reads the new
     * state and progress.
     */
    public void setPressed(boolean pressed) {
        if (pressedColor == backgroundColor) {
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View view = getChildAt(i);
                if (view instanceof SwipeCallback) {
                    SwipeCallback swipe = (SwipeCallback) view;
                    if (pressed) {
                        swipe.onSwipeLeft();
                    } else {
                        swipe.onSwipeRight();
                    }
                }
            }
            return;
        }
        invalidate();
        pressedState = pressed;
        animationProgress = 80;
    }


}
