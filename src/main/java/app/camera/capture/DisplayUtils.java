/*
 * Shared display helpers for unit conversion, bitmaps built from drawables or text, fonts, colour
 * brightness and an inline date picker overlay. initialize(Context) fills the static state
 * (typefaces, date format, paint, resources, density, colours) that most other methods read. It
 * therefore has to run before dpToPx, spToPx, drawableToBitmap, textToBitmap, the typeface getters
 * or the date pickers. The date picker is added as a view to a container the caller supplies,
 * writes the chosen date back into a TextView and removes itself after a fade-out animation.
 */
package app.camera.capture;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res.AnimRes;
import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;

import app.format.StringUtils;

import com.welretix.droid.views.animation.AnimationEndListener;
import com.welretix.droid.views.animation.AnimationLoader;
import com.welretix.droid.views.TextInputLayoutTypeFaced;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class DisplayUtils {

    /**
     * Locale date format set by initialize. The picker both parses the field's current text and
     * formats the chosen date with it, so the text it writes can be read back the same way.
     */
    private static DateFormat dateFormat;

    /**
     * One paint reused by every textToBitmap call. Each call sets size and colour before
     * measuring, so values from an earlier call don't carry over.
     */
    private static TextPaint textPaint = new TextPaint();

    /**
     * Pixels per dp, computed in initialize as densityDpi / 160; it is zero until then.
     */
    public static float density;

    /**
     * Pixels per sp, which also follows the user's font-size setting.
     */
    public static float scaledDensity;

    private static Typeface mediumTypeface;

    public static ColorStateList radioButtonColors;

    private static Typeface regularTypeface;

    private static Typeface lightTypeface;

    /**
     * Kept from initialize so drawableToBitmap can load drawables without a Context.
     */
    private static Resources resources;

    /**
     * Used as the checked colour in radioButtonColors.
     */
    public static int primaryColor;

    /** Fill colour of the marked cells in the schematic grid rows. */
    public static final int DEFAULT_PADDING = 0xFF888888;

    /**
     * Truncates toward zero rather than rounding: at density 1.5, 5dp gives 7.5 and returns 7,
     * where dpToPixels returns 8.
     */
    public static int dpToPx(float dp) {
        return (int) (dp * density);
    }

    public static int spToPx(float sp) {
        return (int) (sp * scaledDensity);
    }

    /**
     * Reads the density from the given Context instead of the static field, so it works before
     * initialize. Adding 0.5 rounds non-negative values to the nearest pixel.
     */
    public static int dpToPixels(Context context, float dp) {
        // Get the screen's density scale
        final float scale = context.getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (dp * scale + 0.5f);
    }

    public static Bitmap drawableToBitmap(int drawableResId, int drawableWidth, int drawableHeight) {
        Drawable drawable = resources.getDrawable(drawableResId);
        // A size of -1 means the drawable's own intrinsic size in that direction.
        drawableWidth = (drawableWidth != -1)? drawableWidth : drawable.getIntrinsicWidth();
        drawableHeight = (drawableHeight != -1)? drawableHeight : drawable.getIntrinsicHeight();
        // ARGB_4444 uses two bytes per pixel and keeps alpha, at reduced colour depth.
        Bitmap bitmap = Bitmap.createBitmap(drawableWidth, drawableHeight, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawableWidth, drawableHeight);
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap textToBitmap(String text, int color, int height) {
        // The glyph size is 80% of the bitmap height. With height 50, the text size is 40 and the
        // baseline is drawn at y = 40, leaving 10 pixels below for descenders.
        int textSize = (int) (height * 0.8f);
        textPaint.setTextSize(textSize);
        textPaint.setColor(color);
        // The width is the measured advance of the text, truncated. An empty string gives a width
        // of 0, which Bitmap.createBitmap rejects.
        int width = (int) textPaint.measureText(text);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawText(text, 0, textSize, textPaint);
        return bitmap;
    }

    public static Typeface getMediumTypeface() {
        return mediumTypeface;
    }

    public static Typeface getLightTypeface() {
        return lightTypeface;
    }

    public static Typeface getRegularTypeface() {
        return regularTypeface;
    }

    /**
     * Must run once, before any member that reads the static fields. Calling it again with another
     * Context replaces all of them.
     */
    public static void initialize(Context context) {
        // Each font file name comes from a string resource and is loaded from
        // assets/fonts/<name>.ttf.
        regularTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + context.getString(StringIds.roboto_regular) + ".ttf");
        mediumTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + context.getString(StringIds.roboto_medium) + ".ttf");
        lightTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + context.getString(StringIds.roboto_light) + ".ttf");

        String delims = new String(android.text.format.DateFormat.getDateFormatOrder(context));
        dateFormat = android.text.format.DateFormat.getDateFormat(context);

        textPaint.setAntiAlias(true);
        textPaint.setFakeBoldText(true);
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(regularTypeface);

        resources = context.getResources();
        primaryColor = resources.getColor(ColorRes.lightish_blue);
        density = resources.getDisplayMetrics().densityDpi / 160.0f;
        scaledDensity = resources.getDisplayMetrics().scaledDensity;

        // ColorStateList takes the first state set that matches. A negative attribute means "state
        // absent", so unchecked buttons get the gray and checked ones the primary colour.
        radioButtonColors = new ColorStateList(
            new int[][] {
                new int[] {-android.R.attr.state_checked},
                new int[] {android.R.attr.state_checked},
            },
            new int[] {
                context.getResources().getColor(ColorRes.radio_button_gray), 
                primaryColor
          }
        );
    }

    /**
     * Weights the red, green and blue channels by perceived luminance (0.2126, 0.7152, 0.0722) and
     * compares the sum, on a 0–255 scale, against 125; alpha is ignored. Pure green 0xFF00FF00
     * gives 182.4 and counts as light, while pure red gives 54.2 and counts as dark.
     */
    public static boolean isLightColor(int color) {
        float redBrightness = ((color >> 16) & 0xFF) * 0.2126f;
        float greenBrightness = ((color >> 8) & 0xFF) * 0.7152f;
        float blueBrightness =  (color & 0xFF) * 0.0722f;
        return (redBrightness + greenBrightness + blueBrightness) > 125;
    }

    /**
     * Cuts off digits instead of rounding: 3.14159 with 2 places gives p = 100, i = 314 and
     * "3.14". The result goes through float-to-String, so 2.50 comes out as "2.5" and very large
     * or tiny values may use exponent notation.
     */
    public static String truncateDecimals(float value, int numOfDecimalPlaces) {
        long p = (long) Math.pow(10, numOfDecimalPlaces);
        long i = (long) (value * p);
        float firstOn = (float) i / p;
        return "" + firstOn;
    }

    /**
     * Same as showDatePickerInRange with no minimum or maximum date.
     */
    public static void showDatePicker(final Activity activity, final ViewGroup root,
            final ViewGroup iconContainer, final TextInputLayoutTypeFaced inputLayout,
            final TextView view, final LayoutInflater inflater, final int titleId) {
        showDatePickerInRange(activity, root, iconContainer, inputLayout, view, inflater, titleId,
            -1, -1);
    }

    /**
     * A titleId of -1 leaves the activity title alone, and -1 for minDate or maxDate leaves that
     * end of the range open. The picker starts at the date shown in view, or at today if the text
     * is empty or can't be parsed.
     */
    public static void showDatePickerInRange(final Activity activity, final ViewGroup root,
            final ViewGroup iconContainer, final TextInputLayoutTypeFaced inputLayout,
            final TextView view, final LayoutInflater inflater, final int titleId, long minDate,
            long maxDate) {

        CharSequence savedTitle = null;
        // The current title is kept so it can be put back once a date is picked.
        if (titleId != -1) {
            savedTitle = activity.getTitle();
            activity.setTitle(titleId);
        }

        final String dateStr = view.getText().toString();
        Date date = null;
        if (StringUtils.hasText(dateStr)) {
            // A parse failure is treated like empty text.
            try {
                date = dateFormat.parse(dateStr);                
            } catch (Exception ignor) {
                date = null;
            }
        }

        final Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }

        // Inflated without a parent; it is attached to root only at the end.
        final LinearLayout layout = (LinearLayout) inflater.inflate(LayoutRes.date_picker_layout, null);
        
        // When the fade-out ends, the overlay deactivates the input layout and removes itself from
        // root. Each way of dismissing it (outside touch, back key, date picked) starts this same
        // animation.
        final AnimationLoader loader = new AnimationLoader(
            view.getContext(), AnimRes.anim_fade_out, new AnimationEndListener() {
            
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                if (inputLayout != null) {
                    inputLayout.setActive(false);
                }
                root.removeView(layout);
            }
        });

        // Returning true consumes every touch on the overlay, so views below it get none. A press
        // anywhere on it starts the fade-out.
        layout.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    layout.startAnimation(loader.getAnimation());
                }
                return true;
            }
        });

        DatePicker datePicker = (DatePicker) layout.findViewById(ViewIds.date_picker);

        final CharSequence capturedOldTitle = savedTitle;
        // Calendar months are zero-based, matching what DatePicker expects and reports.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH),
            new DatePicker.OnDateChangedListener() {

                @Override
                public void onDateChanged(DatePicker picker, int year, int month, int day) {
                    Calendar newCalendar = Calendar.getInstance();
                    // set() changes only the date fields, so the current time of day stays in the
                    // Calendar and thus in the millisecond value stored below.
                    newCalendar.set(year, month, day);
                    view.setText(dateFormat.format(newCalendar.getTime()));
                    // The tag carries the chosen date as epoch milliseconds alongside the
                    // formatted text.
                    view.setTag(new Long(newCalendar.getTimeInMillis()));
                    layout.startAnimation(loader.getAnimation());
                    if (capturedOldTitle != null) {
                        activity.setTitle(capturedOldTitle);
                    }

                    // While the clear icon is hidden, picking a date swaps the date icon for it
                    // and wires the clear action. Once it is shown, later picks leave it as it is.
                    if (iconContainer != null) {
                        final View clearIcon = iconContainer.findViewById(ViewIds.clear_icon);
                        if (clearIcon.getVisibility() == View.GONE) {
                            iconContainer.findViewById(ViewIds.date_icon).setVisibility(View.GONE);
                            clearIcon.setVisibility(View.VISIBLE);
                            clearIcon.setOnClickListener(new View.OnClickListener() {
                            
                                @Override
                                public void onClick(View v) {
                                    // Clearing removes its own listener and restores the date
                                    // icon, returning the icons to their state before the first
                                    // pick.
                                    clearIcon.setOnClickListener(null);
                                    clearIcon.setVisibility(View.GONE);
                                    iconContainer.findViewById(ViewIds.date_icon).setVisibility(
                                        View.VISIBLE);
                                    view.setText("");
                                }
                            });
                        }
                    }
                }
        });

        // Bounds are epoch milliseconds; the picker won't offer dates outside them.
        if (minDate != -1) {
            datePicker.setMinDate(minDate);
        }

        if (maxDate != -1) {
            datePicker.setMaxDate(maxDate);
        }

        // The picker takes focus so it receives the back key handled below.
        datePicker.setFocusableInTouchMode(true);
        datePicker.requestFocus();
        // A back press starts the fade-out. Returning true consumes every key event, including the
        // back key's up event.
        datePicker.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN
                    && keyCode == KeyEvent.KEYCODE_BACK) {
                    layout.startAnimation(loader.getAnimation());
                }
                return true;
            }
        });

        // The input layout stays active while the overlay is shown, and onAnimationEnd resets it.
        if (inputLayout != null) {
            inputLayout.setActive(true);
        }
        layout.setTag(loader);
        root.addView(layout);
        // The overlay fades in after it has been added to root.
        layout.startAnimation(AnimationUtils.loadAnimation(view.getContext(),
            AnimRes.anim_fade_in));
    }
}
