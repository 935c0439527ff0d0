/*
 * A material TextInputLayout that applies a named font from assets. When marked selectable, it
 * switches its edit text colour, hint colour and box outline between an active and an inactive
 * look as the edit text gains and loses focus. Fonts come from the cache shared with
 * TextViewTypeFaced. The box outline is reached by reading the library's private boxBackground
 * field through reflection on each setActive call.
 */
package com.welretix.droid.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import com.google.android.material.shape.MaterialShapeDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.res.ColorRes;
import com.welretix.tms.droid.tasker.Styleable;
import app.camera.capture.DisplayUtils;

import com.google.android.material.textfield.TextInputLayout;

import java.lang.reflect.Field;

/**
  TextInputLayoutTypeFaced is a wrapper for a material text input layout
 that has custom font, and a press text color.
 */
public class TextInputLayoutTypeFaced extends TextInputLayout {

    private ColorStateList activeHintColors;
    private MaterialShapeDrawable boxBackground;
    private int defaultTextColor;
    private ColorStateList inactiveHintColors;
    private int pressedTextColor;
    private boolean selectable;
    private final int strokeWidth = DisplayUtils.dpToPx(2.0f);

    public TextInputLayoutTypeFaced(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        // Both states map to the same colour, so the hint colour does not depend on the enabled
        // state; only setActive switches between the blue set and the border set.
        this.activeHintColors = new ColorStateList(new int[][] {new int[] { -android.R.attr.enabled}, new int[] { android.R.attr.enabled}}, new int[] { getResources().getColor(ColorRes.lightish_blue), getResources().getColor(ColorRes.lightish_blue)});
        this.inactiveHintColors = new ColorStateList(new int[][] {new int[] { -android.R.attr.enabled}, new int[] { android.R.attr.enabled}}, new int[] { getResources().getColor(ColorRes.layout_border_stroke_color), getResources().getColor(ColorRes.layout_border_stroke_color)});
        // Applied before the attributes are read, so the inactive hint colours are set even when
        // attrs is null.
        setActive(false);
        if (attrs == null) return;
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, Styleable.TextViewTypeFaced, 0, 0);
        String typeface = a.getString(Styleable.TextViewTypeFaced_TypeFace);
        selectable = a.getBoolean(Styleable.TextViewTypeFaced_SelectAble, false);
        if (selectable) {
            // Black unless the attribute gives a colour; non-selectable layouts never change their
            // text colour.
            pressedTextColor = a.getColor(Styleable.TextViewTypeFaced_PressedColor, Color.BLACK);
        }
        a.recycle();
        if (typeface == null) return;
        // Each font loads once per name from fonts/<name>.ttf in assets and is then reused from
        // the shared cache.
        Typeface tf = TextViewTypeFaced.typefaceCache.get(typeface);
        if (tf == null) {
            tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + typeface + ".ttf");
            TextViewTypeFaced.typefaceCache.put(typeface, tf);
        }
        setTypeface(tf);
    }

    /**
     * Only an EditText child of a selectable layout gets the focus behaviour, and its colour at
     * this point becomes the colour restored on blur. The listener replaces any focus listener
     * already set on that edit text.
     */
    public void addView(final View view, int i, ViewGroup.LayoutParams layoutParams) {
        super.addView(view, i, layoutParams);
        if ((view instanceof EditText) && selectable) {
            EditText editText = getEditText();
            defaultTextColor = editText.getCurrentTextColor();
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View view_, boolean hasFocus) {
                    EditText editText = (EditText) view_;
                    if (hasFocus) {
                        editText.setTextColor(pressedTextColor);
                        setActive(true);
                        return;
                    }
                    editText.setTextColor(defaultTextColor);
                    setActive(false);
                }
            });
        }
    }

    /**
     * Left empty without calling super, so drawable state changes do not run TextInputLayout's own
     * state handling. Outline and hint colours change only through setActive.
     */
    protected void drawableStateChanged() {
    }

    /**
     * The box background drawable is a private field of TextInputLayout, which the library creates only once the
     * edit text is added; until then there is no box to colour and only the hint colours change.
     */
    public void setActive(boolean active) {
        try {
            Field boxBackgroundField = TextInputLayout.class.getDeclaredField("boxBackground");
            boxBackgroundField.setAccessible(true);
            // Looked up on every call. If reading fails, the stack trace is printed and the value
            // from an earlier call is kept.
            boxBackground = (MaterialShapeDrawable) boxBackgroundField.get(this);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e2) {
            e2.printStackTrace();
        }
        ColorStateList hintColors;
        if (boxBackground == null) {
            hintColors = active ? activeHintColors : inactiveHintColors;
        } else if (active) {
            boxBackground.setStroke(strokeWidth, getResources().getColor(ColorRes.lightish_blue));
            hintColors = activeHintColors;
        } else {
            boxBackground.setStroke(strokeWidth, getResources().getColor(ColorRes.layout_border_stroke_color));
            hintColors = inactiveHintColors;
        }
        setDefaultHintTextColor(hintColors);
        // Redraws so the new stroke shows at once.
        invalidate();
    }
}
