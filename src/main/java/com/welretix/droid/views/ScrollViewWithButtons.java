/*
 * A scroll view paired with a button bar and a drop-shadow strip, both added on top of a separate
 * FrameLayout. attachTo must run before addButton or the fades, since it creates the bar, the
 * shadow and the padding they use. On the bar's first draw, the real heights are read and the bar
 * is placed at the container's bottom with the shadow just above it. The scroll view is then
 * shortened by the bar's height so content is not hidden behind it. Heights captured there are
 * shared with onScrollChanged through fields.
 */
package com.welretix.droid.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.res.AnimRes;
import app.res.DimenRes;
import app.res.DrawableResources;
import app.res.LayoutRes;
import app.camera.capture.DisplayUtils;
import com.welretix.droid.views.animation.AnimationLoader;
import com.welretix.droid.views.animation.AnimationEndListener;

/**
 * ScrollViewWithButtons implements a ScrollView that has a set of buttons bar
 * that sticks to the bottom.
 * The ScrollViewWithButtons presumes that the parent view is a LinearLayout.
 */
public class ScrollViewWithButtons extends ScrollView {
    private FrameLayout container;
    private int contentHeight;
    private int viewportHeight;
    private int containerHeight;
    private boolean buttonsFloating;
    private LinearLayout buttonBar;
    private int buttonBarHeight;
    private int scrollRange;
    private int padding;
    private View shadowView;

    public ScrollViewWithButtons(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The boolean is passed on as addButton's primary flag, choosing the primary or secondary
     * button layout.
     */
    public void addButtonWithResource(int string_res_id, int image_res_id, boolean floating, LayoutInflater inflater, OnClickListener onClick) {
        addButton(getResources().getString(string_res_id), image_res_id, floating, inflater, onClick);
    }

    public void addButton(String label, int imageId, boolean primary, LayoutInflater inflater, OnClickListener onClick) {

        // The inflated layout's root must be a TextViewTypeFaced, or this cast throws.
        TextViewTypeFaced button = (TextViewTypeFaced) inflater.inflate(primary ? LayoutRes.button_primary : LayoutRes.button_secondary, null);
        buttonBar.addView(button);

        // Ids of 0 or below mean no icon.
        if (imageId > 0) {
            int imageSize = DisplayUtils.dpToPx(16.0F);

            Bitmap image = DisplayUtils.drawableToBitmap(imageId, imageSize, imageSize);
            ImageSpan imageSpan = new ImageSpan(getContext(), image, ImageSpan.ALIGN_BASELINE);
            // The label gets three leading spaces and the 16 dp icon replaces the middle one (span
            // 1 to 2), leaving a space on each side of the icon.
            SpannableStringBuilder builder = new SpannableStringBuilder("   " + label);
            builder.setSpan(imageSpan, 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            button.setText(builder, TextView.BufferType.SPANNABLE);
        } else {
            button.setText(label);
        }

        // A weight sum equal to the child count, with weight 1 and width 0 per button, gives every
        // button an equal share; three buttons each get a third after margins.
        int numberChildren = buttonBar.getChildCount();
        buttonBar.setWeightSum(numberChildren);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        // Each button's left margin, together with the bar's zero left padding and padding-sized
        // right padding, leaves a padding-wide gap before every button and after the last.
        params.leftMargin = padding;
        button.setLayoutParams(params);

        buttonBar.requestLayout();
        button.setOnClickListener(onClick);
    }

    public void fadeOut() {
        AnimationLoader anim = new AnimationLoader(getContext(), AnimRes.activity_anim_fade_out, new AnimationEndListener() {
            public void onAnimationEnd(Animation anim) {
                // The bar is removed from layout only after the fade has finished.
                ScrollViewWithButtons.this.buttonBar.setVisibility(GONE);
            }
        });
        buttonBar.startAnimation(anim.getAnimation());
    }

    public void attachTo(FrameLayout containerLayout) {
        container = containerLayout;
        buttonBar = new LinearLayout(getContext()) {
            // True until the first draw, so updateLayout runs once per bar.
            private boolean wasRedrawn = true;

            public void draw(Canvas canvas) {
                // sizes are only known once the bar is drawn for the first time
                if (wasRedrawn) {
                    updateLayout();
                    wasRedrawn = false;
                }
                super.draw(canvas);
            }

            private void updateLayout() {
                // The parent is read at draw time; it is the FrameLayout passed to attachTo.
                FrameLayout container = (FrameLayout) ScrollViewWithButtons.this.buttonBar.getParent();

                viewportHeight = ScrollViewWithButtons.this.getHeight();
                ScrollView scrollView = ScrollViewWithButtons.this;
                LinearLayout buttonBar = ScrollViewWithButtons.this.buttonBar;
                contentHeight = scrollView.getChildAt(0).getHeight();
                containerHeight = container.getHeight();
                buttonBarHeight = buttonBar.getHeight();

                // For example, a 1000 px container and a 120 px bar put the bar's top at 880, and
                // a 15 px shadow at 865.
                int diff = containerHeight - buttonBarHeight;
                scrollRange = contentHeight - viewportHeight;
                buttonBar.setY((float) diff);
                // Inside this LinearLayout subclass, LayoutParams means LinearLayout.LayoutParams,
                // so the scroll view must sit in a LinearLayout.
                LayoutParams params = (LayoutParams) ScrollViewWithButtons.this.getLayoutParams();
                // Shortens the scroll view by the bar's height; a 1000 px scroll view with a 120
                // px bar becomes 880.
                params.height = ScrollViewWithButtons.this.getHeight() - buttonBarHeight;

                ScrollViewWithButtons.this.setLayoutParams(params);

                shadowView.setY((float) (diff - shadowView.getHeight()));
            }
        };
        buttonBar.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        buttonBar.setBackgroundColor(Color.WHITE);
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);

        padding = getResources().getDimensionPixelSize(DimenRes.mid_padding);
        buttonBar.setPadding(0, padding, padding, padding);

        shadowView = new View(getContext());
        shadowView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(5.0F)));

        shadowView.setBackgroundResource(DrawableResources.upper_drop_shadow);

        // The shadow is added before the bar, so the bar draws above it where they overlap.
        containerLayout.addView(shadowView);
        containerLayout.addView(buttonBar);
    }

    /**
     * When buttonsFloating is set, the bar stays just below the container until less than its
     * height of content is left to scroll, then slides in by the remaining distance. Example:
     * content 2000, viewport 800 and scroll 1150 leave 50 to scroll. With a 1000 px container and
     * a 120 px bar, the bar's top goes to 880 + 50 = 930.
     */
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (buttonsFloating) {
            int newY;
            viewportHeight = getHeight();
            contentHeight = getChildAt(0).getHeight();
            int yAlmostBottom = (contentHeight - viewportHeight) - t;
            if (yAlmostBottom < buttonBarHeight) {
                newY = (containerHeight - buttonBarHeight) + yAlmostBottom;
            } else {
                newY = containerHeight;
            }
            buttonBar.setY((float) newY);
            container.invalidate();
        }
    }

    public void fadeIn() {
        AnimationLoader anim = new AnimationLoader(getContext(), AnimRes.activity_anim_fade_in, new AnimationEndListener() {
            public void onAnimationStart(Animation anim) {
                // Made visible at the start of the animation so the fade-in itself can be seen.
                ScrollViewWithButtons.this.buttonBar.setVisibility(VISIBLE);
            }
        });
        buttonBar.startAnimation(anim.getAnimation());
    }
}
