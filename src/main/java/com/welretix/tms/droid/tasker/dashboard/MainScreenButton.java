/*
 * Dashboard tile view: it inflates a button layout, which the buttonLayout attribute can replace,
 * and applies label texts, colours, text sizes, background and border colours and an icon read
 * from XML attributes. Every touch is intercepted only to animate the icon's scale and opacity,
 * while the children still receive the events. setForBioBest later swaps in fixed padding, height
 * and icon size for that layout variant.
 */
package com.welretix.tms.droid.tasker.dashboard;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.camera.capture.DisplayUtils;

import com.welretix.tms.droid.tasker.ColorRes;
import com.welretix.tms.droid.tasker.Dimens;
import com.welretix.tms.droid.tasker.DrawableResources;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.Layouts;
import com.welretix.tms.droid.tasker.Styleable;

public class MainScreenButton extends RelativeLayout {
    /**
     * The icon is animated on touch and resized by setForBioBest.
     */
    private final ImageView iconView;

    public MainScreenButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainScreenButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The TypedArray is read throughout the constructor and recycled at its end.
        final TypedArray attributes = getContext().obtainStyledAttributes(attrs, Styleable.MainScreenButton);

        int layout = attributes.getResourceId(
                Styleable.MainScreenButton_buttonLayout, Layouts.main_screen_button);

        inflate(context, layout, this);
        // A missing text attribute leaves its label empty.
        setPrimaryText(attributes.getString(Styleable.MainScreenButton_textPrimary));
        setPrimaryTextColor(attributes.getColor(Styleable.MainScreenButton_textPrimaryColor, ColorRes.white));
        // -1 means no size attribute was given; setPrimaryTextSize then keeps the inflated
        // layout's size.
        setPrimaryTextSize(attributes.getInteger(Styleable.MainScreenButton_primaryTextSizeSP, -1));
        setSecondaryText(attributes.getString(Styleable.MainScreenButton_textSecondary));
        setSecondaryTextColor(attributes.getColor(Styleable.MainScreenButton_textSecondaryColor, ColorRes.white));
        setSecondaryTextSize(attributes.getInteger(Styleable.MainScreenButton_secondaryTextSizeSP, -1));
        // Appending "" turns a missing colour attribute into the text "null", which
        // setButtonColors treats as no value.
        setButtonColors(attributes.getText(Styleable.MainScreenButton_buttonBackgroundColor) + "", attributes.getText(Styleable.MainScreenButton_buttonBackgroundBorderColor) + "");
        iconView = (ImageView) findViewById(ResourceIds.mainScreenButtonImage);
        iconView.setImageDrawable(attributes.getDrawable(Styleable.MainScreenButton_image));
        // Clears any touch listener; press feedback comes from onTouchEvent.
        setOnTouchListener(null);
        attributes.recycle();
    }

    /**
     * Nothing changes when the background colour is missing, so a border alone is never applied; a
     * string Color.parseColor cannot read throws IllegalArgumentException.
     */
    public void setButtonColors(String bgColor, String borderColor) {
        int bgColorInt;
        int borderColorInt;

        if (bgColor == null || bgColor.isEmpty() || "null".equalsIgnoreCase(bgColor)) {
           return;
        }

        bgColorInt = Color.parseColor(bgColor);
        ViewGroup mainView = (ViewGroup) findViewById(ResourceIds.mainScreenButton);
        // The round drawable must be a GradientDrawable shape, because it is cast below to set the
        // colour and stroke.
        mainView.setBackgroundResource(DrawableResources.round);

        GradientDrawable bgShape = (GradientDrawable)mainView.getBackground();
        bgShape.setColor(bgColorInt);

        if (borderColor != null && !borderColor.isEmpty() && !"null".equalsIgnoreCase(borderColor)) {
            borderColorInt = Color.parseColor(borderColor);
            int strokeWidth = getResources().getDimensionPixelSize(Dimens.main_screen_button_border);

            bgShape.setStroke(strokeWidth, borderColorInt);
        }
    }

    /**
     * Forwards each event to onTouchEvent for the animation, then returns false so child views
     * still handle the touch.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        onTouchEvent(ev);
        return false;
    }

    private AnimatorSet pressAnimator;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Cancelling first means the new animation starts from the icon's current scale and
        // opacity.
        if (pressAnimator != null) {
            pressAnimator.cancel();
        }

        // Only ACTION_DOWN counts as pressed; any other action, including ACTION_MOVE, animates
        // the icon back to scale 1 and full opacity.
        boolean isPressed = event.getAction() == android.view.MotionEvent.ACTION_DOWN;

        // Pressed means 1.3 times the size and 0.7 opacity, reached over 300 ms with deceleration.
        final ObjectAnimator animX = ObjectAnimator.ofFloat(iconView, "scaleX", isPressed ? 1.3f : 1f);
        final ObjectAnimator animY = ObjectAnimator.ofFloat(iconView, "scaleY", isPressed ? 1.3f : 1f);
        final ObjectAnimator animA = ObjectAnimator.ofFloat(iconView, ALPHA, isPressed ? 0.7f : 1f);

        pressAnimator = new AnimatorSet();
        pressAnimator.setDuration(300);
        pressAnimator.setInterpolator(new DecelerateInterpolator());
        pressAnimator.playTogether(animX, animY, animA);
        pressAnimator.start();
        super.onTouchEvent(event);

        // Always consumes the event after the base class has handled it.
        return true;
    }

    //Specifics for BioBest layout

    public void setForBioBest(int iconSize) {
        int padding = DisplayUtils.dpToPx(15);
        // All sizes are dp converted to pixels; the text block becomes 130 dp tall.
        int buttonHeight = DisplayUtils.dpToPx(130);
        int useIconSize = DisplayUtils.dpToPx(iconSize);

        View innerLayout = findViewById(ResourceIds.mainScreenButton);
        innerLayout.setPadding(padding, padding, padding, padding);

        RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, buttonHeight);

        View textLayout = findViewById(ResourceIds.text_layout);
        textLayout.setLayoutParams(textLayoutParams);

        RelativeLayout.LayoutParams icoLayoutParams = new RelativeLayout.LayoutParams(
                useIconSize, useIconSize);

        // Top padding centres the icon in that height: a 100 dp icon gives (130 - 100) / 2 = 15
        // dp, and a 90 dp icon gives 20 dp.
        int centerVertical = (buttonHeight - useIconSize) / 2;

        icoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        iconView.setLayoutParams(icoLayoutParams);
        iconView.setPadding(0, centerVertical, 0, 0);

    }

    //End specifics for BioBest layout

    private static final String ALPHA = "alpha";

    public void setPrimaryText(String primaryText) {
        ((TextView) findViewById(ResourceIds.mainScreenButtonLabelPrimary)).setText(primaryText);
    }

    public void setPrimaryTextColor(int textColor) {
        ((TextView) findViewById(ResourceIds.mainScreenButtonLabelPrimary)).setTextColor(textColor);
    }

    /**
     * -1 leaves the current size; any other value is applied in sp.
     */
    public void setPrimaryTextSize(Integer primaryTextSize) {
        if (primaryTextSize == -1)
            return;

        ((TextView) findViewById(ResourceIds.mainScreenButtonLabelPrimary)).setTextSize(TypedValue.COMPLEX_UNIT_SP, primaryTextSize);
    }

    public void setSecondaryText(String secondaryText) {
        ((TextView) findViewById(ResourceIds.mainScreenButtonLabelSecondary)).setText(secondaryText);
    }

    public void setSecondaryTextColor(int textColor) {
        ((TextView) findViewById(ResourceIds.mainScreenButtonLabelSecondary)).setTextColor(textColor);
    }

    /**
     * Same -1 rule as the primary text.
     */
    public void setSecondaryTextSize(int secondaryTextSize) {
        if (secondaryTextSize == -1)
            return;

        ((TextView) findViewById(ResourceIds.mainScreenButtonLabelSecondary)).setTextSize(TypedValue.COMPLEX_UNIT_SP, secondaryTextSize);
    }
}
