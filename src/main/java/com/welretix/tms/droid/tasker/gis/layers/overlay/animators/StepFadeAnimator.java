/*
 * Fades a ground overlay or marker in over 31 float steps spanning the default duration. A
 * marker's alpha rises from 0 to 1, and a ground overlay's transparency falls from 1 to 0.
 */
package com.welretix.tms.droid.tasker.gis.layers.overlay.animators;

public class StepFadeAnimator extends OverlayAnimator {
    protected static final long duration =  RepeatingAnimator.defaultDuration;
    protected static final float[] fadeInValues;
    protected static final float[] fadeOutValues;

    static {
        // At 1000 ms, len is 30 and each step is 1/30; the last entries are set to exactly 1 and
        // 0.
        final int len = (int) (duration / 33l );
        final float steps = 1f / len;
        fadeInValues = new float[len + 1];
        fadeOutValues = new float[len + 1];

        float fi = 0f;
        float fo = 1f;
        int i = 0;
        while (i < len) {
            fadeInValues[i] = fi;
            fadeOutValues[i] = fo;
            fi += steps;
            fo -= steps;
            ++i;
        }
        fadeInValues[i] = 1f;
        fadeOutValues[i] = 0f;
    }

    public StepFadeAnimator(final Object drawable) {
        super(drawable, fadeInValues, fadeOutValues);
    }

    @Override
    long getDuration() {
        return duration;
    }
}
