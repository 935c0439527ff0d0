/*
 * Turns an animator's start value into a float scaled by a factor stored as the ground overlay's
 * tag. It computes a new value only while the animation runs upward; otherwise it repeats the
 * previous result.
 */
package com.welretix.tms.droid.tasker.gis.layers.animation;

import android.animation.TypeEvaluator;

import com.google.android.m4b.maps.model.GroundOverlay;

public class TagFloatEvaluator implements TypeEvaluator {
    /**
     * Last value returned; it stays 0f until a tag is set and a rising interval is evaluated.
     */
    private float lastValue;
    private final GroundOverlay overlay;

    public TagFloatEvaluator(GroundOverlay overlay, float initialValue) {
        this.overlay = overlay;
    }

    @Override public Object evaluate(float fraction, Object startValue, Object endValue) {
        Float overlayValue = (Float) this.overlay.getTag();
        // With no tag yet, the previous result is returned without updating it.
        if (overlayValue == null) {
            return lastValue;
        }
        float result;
        // The fraction is ignored: start 2, end 5 and tag 0.5 give 1.0.
        if ((float) endValue > (float) startValue) {
            result = (float) startValue * overlayValue;
        } else {
            result = lastValue;
        }
        lastValue = result;
        return result;
    }
}
