/*
 * Base for animators that drive one property of a map shape. resolvePropertyName picks the
 * property from the object's type, and the constructors build the ObjectAnimator with integer or
 * float values. Subclasses supply those values and getDuration. The static helpers choose a
 * subclass by type, apply repeat, direction and duration, and start it.
 */
package com.welretix.tms.droid.tasker.gis.layers.overlay.animators;

import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;

import com.google.android.m4b.maps.model.Circle;
import com.google.android.m4b.maps.model.GroundOverlay;
import com.google.android.m4b.maps.model.Marker;
import com.google.android.m4b.maps.model.Polygon;
import com.google.android.m4b.maps.model.Polyline;

public abstract class OverlayAnimator extends RepeatingAnimator {
    /**
     * Set by resolvePropertyName and read straight afterwards by the float constructor to choose
     * between the two value tables.
     */
    private boolean isGroundOverlay;

    public OverlayAnimator(final Object drawable, final TypeEvaluator evaluator, final int[] values){
        final String property = resolvePropertyName(drawable);
        // Unsupported types leave animator null, so start does nothing; createAnimator and animate
        // only pass types that resolvePropertyName maps.
        if (property == null)
            return;

        animator = new ObjectAnimator();
        animator.setIntValues(values);
        animator.setTarget(drawable);
        animator.setPropertyName(property);
        animator.setEvaluator(evaluator);
        animator.setDuration(getDuration());
        animator.addListener(this);
    }

    public OverlayAnimator(final Object drawable, final float[] fadeInValues, final float[] fadeOutValues) {
        final String property = resolvePropertyName(drawable);
        if (property != null) {
            // ground overlays animate "transparency", the inverse of alpha, so they take the other value set
            animator = ObjectAnimator.ofFloat(drawable, property, (fadeOutValues != null && isGroundOverlay) ? fadeOutValues : fadeInValues);
        }
        animator.setDuration(getDuration());
        animator.addListener(this);
    }

    abstract long getDuration();

    /**
     * Maps the object's type to an ObjectAnimator property name, and records whether it is a
     * ground overlay for the float constructor.
     */
    private String resolvePropertyName(final Object drawable){
        if (drawable instanceof GroundOverlay) {
            isGroundOverlay = true;
            return "transparency";
        } else if (drawable instanceof Polygon || drawable instanceof Circle) {
            isGroundOverlay = false;
            return "fillColor";
        } else if (drawable instanceof Polyline) {
            isGroundOverlay = false;
            return "color";
        } else if (drawable instanceof Marker) {
            isGroundOverlay = false;
            return "alpha";
        }
        return null;
    }


    /**
     * repeat uses RepeatingAnimator's codes: -1 is endless, -2 is endless and alternating, and a
     * positive n gives n further runs. duration overrides getDuration. Returns null for
     * unsupported types.
     */
    public static RepeatingAnimator createAnimator(final Object drawable , final boolean reverse, final int repeat, final long duration, final boolean stepFade) {
        RepeatingAnimator anim = null;
        if (drawable instanceof GroundOverlay || drawable instanceof Marker) {
            // stepFade true picks FadeAnimator (122 steps), and false picks StepFadeAnimator (31
            // steps at the default duration).
            if (stepFade)
                anim = new FadeAnimator(drawable);
            else
                anim = new StepFadeAnimator(drawable);
        } else if (drawable instanceof Polygon || drawable instanceof Circle || drawable instanceof Polyline) {
            anim = new ColorAnimator(drawable);
        }
        if (anim != null) {
            anim.setRepeatCount(repeat);
            anim.setReverse(reverse);
            anim.setDuration(duration);
            anim.start();
        }
        return anim;
    }


    /**
     * Starts a single run at the subclass's own duration, with no repeat or reverse, and keeps no
     * reference, so the caller cannot cancel it.
     */
    public static void animate(final Object drawable) {
        RepeatingAnimator anim = null;
        if (drawable instanceof GroundOverlay || drawable instanceof Marker) {
            anim = new StepFadeAnimator(drawable);
        } else if (drawable instanceof Polygon || drawable instanceof Circle || drawable instanceof Polyline) {
            anim = new ColorAnimator(drawable);
        }
        if (anim != null)
            anim.start();
    }
}
