package com.welretix.tms.droid.tasker.gis.layers.animation;

import android.animation.TypeEvaluator;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

/**
 * Builds a copy of the fixed color whose alpha depends on the animated start and end values; the
 * fraction argument is not used.
 */
public class AlphaEvaluator implements TypeEvaluator {
    private final int color;
    private final float baseAlpha;
    private final float duration;

    public AlphaEvaluator(int color, long duration) {
        this.color = color;
        // Color.alpha gives 0..255, kept as float so the scaling below stays fractional.
        this.baseAlpha = Color.alpha(color);
        this.duration = duration;
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        int intermediateAlpha;
        /*
         * While the value grows, scale baseAlpha by the start value relative to
         * the duration; otherwise keep the full base alpha.
         */
        if ((int) endValue > (int) startValue) {
            // With alpha 200, start value 500 and duration 1000, this yields 200 * 0.5 = 100.
            intermediateAlpha =
                    (int) (baseAlpha * ((int) startValue / duration));
        } else {
            intermediateAlpha = (int) baseAlpha;
        }
        return ColorUtils.setAlphaComponent(color, intermediateAlpha);
    }
}
