/*
 * Fades a group of Paint objects between minAlpha and maxAlpha, one step for each update call. A
 * level fades in while the state passed in equals its key and fades out otherwise. Once it reaches
 * its floor it goes inactive and ignores further fade-out steps. Once it reaches its ceiling it is
 * saturated and ignores further fade-in steps.
 */
package com.welretix.tms.droid.tasker.greenhouses.schematic.map.animation;

import android.graphics.Paint;

public class AlphaLevel {
    public final int key;

    public final int minAlpha, maxAlpha;

    private int alpha;

    /**
     * All paints share the same alpha and get it together in applyAlpha.
     */
    public final Paint[] paints;

    private boolean active;
    private boolean saturated;

    public AlphaLevel(int key, int minAlpha, int maxAlpha, int startAlpha, boolean active, Paint ...paints) {
        this.key = key;
        this.minAlpha = minAlpha;
        this.maxAlpha = maxAlpha;
        this.paints = paints;
        this.alpha = startAlpha;
        this.active = active;

        applyAlpha();
    }

    private void applyAlpha() {
        for (int i = 0; i < paints.length; i++) {
            paints[i].setAlpha(alpha);
        }
    }

    public boolean isActive() {
        return active;
    }

    /**
     * For example, with maxAlpha 255, alpha 240 and offset 35, a matching state gives 275, which
     * is clamped to 255 and marks the level saturated. A later non-matching state drops it to 220
     * and clears saturated.
     */
    public void update(int offset, int state) {
        if (state != key) {
            if (!active) {
                return;
            }

            alpha -= offset;
            if (saturated) {
                saturated = false;
            }

            // Reaching the floor clamps alpha to minAlpha and turns the level inactive, so later
            // non-matching updates return early.
            if (alpha < minAlpha) {
                alpha = minAlpha;
                active = false;
            }
        } else {
            if (saturated) {
                return;
            }
            if (!active) {
                active = true;
            }

            alpha += offset;
            if (alpha > maxAlpha) {
                saturated = true;
                alpha = maxAlpha;
            }
        }

        applyAlpha();
    }
}
