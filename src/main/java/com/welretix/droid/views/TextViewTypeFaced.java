/*
 * A text view that loads a named font from assets through a static cache shared with
 * TextInputLayoutTypeFaced. It gives a pressed look by swapping text colour and background when a
 * parent calls onSwipeLeft and onSwipeRight. Clicks go through ClickThrottle before reaching the
 * listener.
 */
package com.welretix.droid.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.welretix.tms.droid.tasker.Styleable;
import app.camera.capture.ClickThrottle;

import java.util.HashMap;

public class TextViewTypeFaced extends AppCompatTextView implements View.OnClickListener, SwipeCallback {

    private View.OnClickListener clickListener = null;
    private int normalBackgroundId = -1;
    /**
     * Field initialisers run after the superclass constructor, so these capture the text colour it
     * set.
     */
    private int normalTextColor = getCurrentTextColor();
    private int pressedBackgroundId = -1;
    private int pressedTextColor = getCurrentTextColor();
    /**
     * One Typeface per font name, shared by every instance and never cleared.
     */
    public static HashMap<String, Typeface> typefaceCache = new HashMap();

    public TextViewTypeFaced(Context context, int typeFaceId) {
        super(context);
        // typeFaceId is a string resource holding the font name.
        applyTypeface(context, context.getResources().getString(typeFaceId));
    }

    public TextViewTypeFaced(Context context, Typeface typeface) {
        super(context);
        setTypeface(typeface);
    }

    public TextViewTypeFaced(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context, loadAttributes(context, attrs));
    }

    public TextViewTypeFaced(Context context, String typefaceName) {
        super(context);
        applyTypeface(context, typefaceName);
    }

    private String loadAttributes(Context context, AttributeSet attrs) {
        String typeface = null;
        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, Styleable.TextViewTypeFaced, 0, 0);
            typeface = a.getString(Styleable.TextViewTypeFaced_TypeFace);
            normalTextColor = getCurrentTextColor();
            // Defaults to the normal colour, so a press leaves the text colour unchanged unless
            // this attribute is set.
            pressedTextColor = a.getColor(Styleable.TextViewTypeFaced_PressedColor, normalTextColor);
            normalBackgroundId = a.getResourceId(Styleable.TextViewTypeFaced_BgImage, -1);
            if (normalBackgroundId != -1) {
                setBackgroundResource(normalBackgroundId);
            }
            pressedBackgroundId = a.getResourceId(Styleable.TextViewTypeFaced_PressedBgImage, -1);
            a.recycle();
        }
        return typeface;
    }

    private void applyTypeface(Context context, String typeface) {
        if (typeface == null) return;
        Typeface tf = typefaceCache.get(typeface);
        if (tf == null) {
            tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + typeface + ".ttf");
            typefaceCache.put(typeface, tf);
        }
        setTypeface(tf);
    }

    @Override
    public void onSwipeRight() {
        setTextColor(normalTextColor);
        // Backgrounds are swapped only when a pressed background exists. The release restores the
        // normal background, or removes the background with 0 when there is none.
        if (pressedBackgroundId != -1) setBackgroundResource(normalBackgroundId != -1 ? normalBackgroundId : 0);
    }

    @Override
    public void onSwipeLeft() {
        setTextColor(pressedTextColor);
        if (pressedBackgroundId != -1) setBackgroundResource(pressedBackgroundId);
    }

    public void onClick(View view_) {
        if (ClickThrottle.allowClick() && clickListener != null)
            clickListener.onClick(view_);
    }

    /**
     * Registering this view as the framework listener routes clicks through onClick; null clears
     * both.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        if (onClickListener != null) {
            this.clickListener = onClickListener;
            super.setOnClickListener(this);
            return;
        }
        clickListener = null;
        super.setOnClickListener(null);
    }
}
