/*
 * Fades a ground overlay or marker over 122 evenly spaced float values, by default for 4000 ms.
 */
package com.welretix.tms.droid.tasker.gis.layers.overlay.animators;

public class FadeAnimator extends OverlayAnimator {
    protected static final float[] fadeInValues;
    protected static final float[] fadeOutValues;

    static {
        final float steps = 1f / 121;
        fadeInValues = new float[122];
        fadeOutValues = new float[122];

        float fi = 1f;
        float fo = 0f;
        int i = 0;
        while (i < 121) {
            fadeInValues[i] = fi;
            fadeOutValues[i] = fo;
            fi -= steps;
            fo += steps;
            ++i;
        }
        // The last entries are set exactly because 121 float additions of 1/121 may not land on
        // the ends; fadeInValues runs from 1 to 0 and fadeOutValues from 0 to 1.
        fadeInValues[i] = 0f;
        fadeOutValues[i] = 1f;
    }

    public FadeAnimator(final Object drawable) {
        super(drawable, fadeInValues, fadeOutValues);
    }

    @Override
    long getDuration() {
        // createAnimator replaces this with its own duration argument after construction.
        return 4000l;
    }
}
