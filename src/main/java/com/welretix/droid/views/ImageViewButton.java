/*
 * An image view that acts as a button by swapping its background between a normal and a pressed
 * drawable resource as touches arrive. It passes taps to a listener, and unless dontSafeClick is
 * set, ClickThrottle must also allow the click. onTouchEvent tracks one pressing pointer. It calls
 * onSwipeLeft to show the pressed image and onSwipeRight to restore the normal one, and a parent
 * can call the same two methods to drive the pressed look from outside. Resource changes go
 * through setImage, which also notifies an optional listener, and bitmap, drawable and URI content
 * setters are refused.
 */
package com.welretix.droid.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.welretix.tms.droid.tasker.Styleable;
import app.camera.capture.ClickThrottle;

public class ImageViewButton extends AppCompatImageView implements View.OnClickListener, SwipeCallback {

    private OnBackgroundChangedListener backgroundChangedListener;
    private int imageId;
    private OnClickListener clickListener;
    private boolean dontSafeClick;
    private boolean interceptClicks;
    /**
     * Time of the press in milliseconds; a release within 500 ms of it counts as a tap.
     */
    private long pressTime;
    private int pressedImageId;
    /**
     * Index of the pointer holding the press, or -1 when not pressed. setImageId also checks it to
     * decide whether to show a new normal image now or leave it for the release.
     */
    private int pressedPointer;

    public ImageViewButton(Context context, int normalImageId, int pressedImageId) {
        super(context);
        pressedPointer = -1;
        this.interceptClicks = false;
        this.imageId = normalImageId;
        this.pressedImageId = pressedImageId;
        applyState();
    }

    public ImageViewButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        pressedPointer = -1;
        this.interceptClicks = false;
        loadAttributes(context, attrs);
    }

    /**
     * The button is only usable once a normal image is set. With a pressed image it becomes
     * clickable, so onTouchEvent drives the swap; without one it only marks clicks for
     * interception.
     */
    private void applyState() {
        if (imageId == -1) return;
        if (pressedImageId == -1)
            interceptClicks = true;
        else
            setClickable(true);
        setImage(imageId);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) return;
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, Styleable.ImageViewButton, 0, 0);

        imageId = a.getResourceId(Styleable.ImageViewButton_ButtonImage, -1);
        pressedImageId = a.getResourceId(Styleable.ImageViewButton_PressedImage, -1);

        a.recycle();
        applyState();
    }

    /**
     * Uses super.setBackgroundResource because the overridden setBackgroundResource routes back
     * into setImageId, which would post this method again. A -1 id keeps the current background
     * but still notifies the listener.
     */
    private void setImage(int imageId) {
        if (imageId != -1) {
            super.setBackgroundResource(imageId);
        }
        if (backgroundChangedListener != null) {
            backgroundChangedListener.onBackgroundChanged();
        }
    }

    @Override
    public void onSwipeRight() {
        setImage(imageId);
    }

    @Override
    public void onSwipeLeft() {
        setImage(pressedImageId);
    }

    public int getImageId() {
        return imageId;
    }

    public int getPressedImageId() {
        return pressedImageId;
    }

    /**
     * Posted so the filter is cleared on the UI thread. A background drawable must exist when the
     * runnable runs.
     */
    public void clearTint() {
        post(new Runnable() {
            public void run() {
                getBackground().setColorFilter(null);
            }
        });
    }

    /*
     * Sets both normal and pressed images
    */
    public void setImageIds(int normalImageId, int pressedImageId) {
        setImageId(normalImageId);
        setPressedImageId(pressedImageId);
    }

    public void onClick(View view_) {
        if (clickListener != null && (dontSafeClick || ClickThrottle.allowClick()))
            clickListener.onClick(view_);
    }

    /**
     * Consumes every event while clickable and returns false otherwise, so a non-clickable button
     * leaves touches to its parent. Only the first down pointer is tracked, and a second down is
     * swallowed. An up is a tap when it belongs to that pointer and comes within 500 ms: down at
     * 1000 ms and up at 1400 ms gives 400 < 500 and a click, while an up at 1600 ms only restores
     * the image.
     */
    public boolean onTouchEvent(MotionEvent motionEvent) {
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
                onSwipeLeft();
                return true;

            case MotionEvent.ACTION_UP:
                if (pressedPointer == motionEvent.getActionIndex() && System.currentTimeMillis() - pressTime < 500) {
                    onClick(this);
                }
                // falls through to release the pressed state

            case MotionEvent.ACTION_CANCEL:
                actionPointerIndex = motionEvent.getActionIndex();
                if (pressedPointer != actionPointerIndex) return true;
                onSwipeRight();
                pressedPointer = -1;
                return true;
        }
        // Moves keep the press. Any other action releases it, including multi-touch pointer
        // events, whose getAction value also carries the pointer index.
        if (action == MotionEvent.ACTION_MOVE) return true;
        onSwipeRight();
        pressedPointer = -1;
        return true;
    }

    public void setBackgroundResource(int backgroundResource) {
        setImageId(backgroundResource);
    }

    public void setDontSafeClick(boolean dontSafeClick) {
        this.dontSafeClick = dontSafeClick;
    }

    public void setImageBitmap(Bitmap bitmap) {
        throw new UnsupportedOperationException("Method is not supported!");
    }

    public void setImageDrawable(Drawable drawable) {
        throw new UnsupportedOperationException("Method is not supported!");
    }

    /**
     * The id is stored at once, but during a press it is only shown by the release's onSwipeRight.
     * The posted runnable reads the field when it runs, so several quick calls all end up showing
     * the last id.
     */
    public void setImageId(int imageId_) {
        this.imageId = imageId_;
        if (pressedPointer == -1) {
            post(new Runnable() {
                public void run() {
                    setImage(imageId);
                }
            });
        }
    }

    /**
     * Applies the image immediately on the calling thread, even during a press.
     */
    public void setImageIdSyncedForced(int imageId_) {
        imageId = imageId_;
        setImage(imageId_);
    }

    public void setImageResource(int backgroundResource) {
        setImageId(backgroundResource);
    }

    public void setImageURI(Uri uri) {
        throw new UnsupportedOperationException("Method is not supported!");
    }

    public void setOnBackgroundChangedListener(OnBackgroundChangedListener backgroundChangedListener_) {
        backgroundChangedListener = backgroundChangedListener_;
    }

    /**
     * The listener is always stored for onClick; the framework listener is registered only when
     * interceptClicks is set.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        if (interceptClicks) super.setOnClickListener(this);
        this.clickListener = onClickListener;
    }

    /**
     * A -1 id makes the button non-clickable, so onTouchEvent ignores touches and no pressed swap
     * happens.
     */
    public void setPressedImageId(int pressedImageId) {
        this.pressedImageId = pressedImageId;
        if (pressedImageId == -1) {
            interceptClicks = true;
            setClickable(false);
            return;
        }
        interceptClicks = false;
        setClickable(true);
    }

    /**
     * mutate() gives this view its own drawable state, so the colour filter does not tint other
     * views that share the same resource.
     */
    public void setTint(int color) {
        setBackground(getBackground().mutate());
        getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    public void setTintWithColorId(int colorId) {
        setTint(getContext().getResources().getColor(colorId));
    }

    public interface OnBackgroundChangedListener {
        void onBackgroundChanged();
    }
}
