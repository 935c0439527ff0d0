/*
 * Fades a set of paints in or out on a background thread and posts a redraw of the view after each
 * step. Each step sleeps a little less and moves alpha a little further than the one before, so
 * the fade speeds up. Threads started by start all take the same lock, so they run their fades one
 * after another. The optional listener is called on that background thread when a fade ends.
 */
package com.welretix.tms.droid.tasker.greenhouses.schematic.map.animation;

import android.graphics.Paint;
import android.view.View;

public class FadeAnimator {
    /**
     * Sleep before each step in milliseconds; it shrinks by 0.25 each pass and never goes below
     * zero.
     */
    private float delayMs = 20f;
    /**
     * Grows by 0.7 each pass and is added to the running alpha offset.
     */
    private float stepSize = 1;

    private final Object lock = new Object();
    private final Paint[] paints;
    private final View view;
    private boolean fadeIn;

    private boolean running;

    /**
     * Each paint's alpha is read from the top byte of its color at construction, but only when
     * fadeIn is set; otherwise every entry stays 0. Fade-in climbs toward these values and
     * fade-out starts from them.
     */
    private int[] targetAlphas;

    private FadeListener listener;

    public FadeAnimator(View view, boolean fadeIn, Paint ...paints) {
        this.view = view;
        this.fadeIn = fadeIn;
        targetAlphas = new int[paints.length];

        this.paints = paints;
        if (fadeIn) {
            for (int i = 0; i < paints.length; i++) {
                targetAlphas[i] = paints[i].getColor() >>> 24;
            }
        }
    }

    public void setListener(FadeListener listener) {
        this.listener = listener;
    }

    public void setFadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
    }

    private final Runnable redrawTask = new Runnable() {
        @Override
        public void run() {
            view.invalidate();
        }
    };

    public void start() {
        // running is cleared before the new thread starts; both loops test it on each pass, and
        // the new thread sets it again once it holds lock.
        running = false;

        synchronized (lock) {
            new Thread() {
                @Override
                public void run() {
                    synchronized (lock) {
                        super.run();

                        running = true;

                        if (fadeIn) {
                            for (int i = 0; i < paints.length; i++) {
                                paints[i].setAlpha(0);
                            }

                            boolean needAnim = true;
                            // sum is an int and the += casts the float result back down. Starting
                            // from 1, the passes give 1+1.7→2, 2+2.4→4 and 4+3.1→7, so each step
                            // is larger than the one before.
                            int sum = 1;
                            while (needAnim && running) {
                                delayMs -= 0.25f;
                                if (delayMs < 0f) {
                                    delayMs = 0;
                                }

                                try {
                                    sleep((long) delayMs);
                                } catch (InterruptedException e) {
                                }

                                stepSize += 0.7f;
                                sum += stepSize;

                                needAnim = false;
                                for (int i = 0; i < paints.length; i++) {
                                    // A paint changes only while its target is still above sum.
                                    // The loop ends on the first pass where no paint is below its
                                    // target.
                                    if (targetAlphas[i] > sum) {
                                        paints[i].setAlpha(sum);
                                        needAnim = true;
                                    }
                                }

                                // invalidate must run on the UI thread, so the redraw is posted to
                                // the view instead of being called here.
                                view.post(redrawTask);
                            }
                        } else {
                            // Fade-out first sets every paint to its target, then subtracts the
                            // growing sum.
                            for (int i = 0; i < paints.length; i++) {
                                paints[i].setAlpha(targetAlphas[i]);
                            }

                            boolean needAnim = true;
                            int sum = 1;
                            while (needAnim && running) {
                                delayMs -= 0.25f;
                                if (delayMs < 0f) {
                                    delayMs = 0;
                                }

                                try {
                                    sleep((long) delayMs);
                                } catch (InterruptedException e) {
                                }

                                stepSize += 0.7f;
                                sum += stepSize;

                                needAnim = false;
                                for (int i = 0; i < paints.length; i++) {
                                    int alpha = targetAlphas[i] - sum;
                                    // A paint stops changing once target minus sum turns negative,
                                    // and the loop ends when that holds for every paint.
                                    if (alpha >= 0) {
                                        paints[i].setAlpha(alpha);
                                        needAnim = true;
                                    }
                                }

                                view.post(redrawTask);
                            }
                        }

                        // Runs on the animation thread after either loop ends, including when
                        // running was cleared.
                        if (listener != null) {
                            listener.onFadeFinished();
                        }
                    }
                }
            }.start();
        }
    }

    public interface FadeListener {
        public void onFadeFinished();
    }
}
