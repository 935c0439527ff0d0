/*
 * Animates the colour of a polygon, circle or polyline. An ObjectAnimator drives the shape's fill
 * or line colour property through a fixed table of integer steps, and an AlphaEvaluator built from
 * the shape's current colour turns each step into the colour that is set.
 */
package com.welretix.tms.droid.tasker.gis.layers.overlay.animators;

import com.google.android.m4b.maps.model.Circle;
import com.google.android.m4b.maps.model.Polygon;
import com.google.android.m4b.maps.model.Polyline;
import com.welretix.tms.droid.tasker.gis.layers.animation.AlphaEvaluator;

public class ColorAnimator extends OverlayAnimator {
    /**
     * Copied from the mutable defaultDuration when the class loads, so later changes to
     * defaultDuration do not reach this class.
     */
    protected static final long duration =  RepeatingAnimator.defaultDuration;
    protected static final int[] colorSteps;

    static {
        // With the default duration of 1000 ms, len is 30 and steps is 33, so colorSteps holds 31
        // entries: 0, 33, 66 … 957, then the final entry.
        final int len = (int) (duration / 33 );
        final int steps = (int) (duration / len);
        colorSteps = new int[len + 1];

        int val = 0;
        int i = 0;
        while (i < len) {
            colorSteps[i] = val;
            val += steps;
            ++i;
        }
        colorSteps[i] = 1;
    }

    public ColorAnimator(final Object drawable) {
        super(drawable, new AlphaEvaluator(colorOf(drawable), duration), colorSteps);
    }

    /**
     * Reads the starting colour handed to the evaluator; any other object gives 0.
     */
    private static int colorOf(final Object drawable) {
        if (drawable instanceof Polygon)
            return ((Polygon) drawable).getFillColor();
        if (drawable instanceof Circle)
             return ((Circle) drawable).getFillColor();
        if (drawable instanceof Polyline)
            return ((Polyline) drawable).getColor();
        return 0;
    }

    /**
     * The OverlayAnimator constructor calls this before this class's instance fields are set,
     * which is why it returns a static value.
     */
    @Override
    long getDuration() {
        return duration;
    }
}
