/*
 * Adds repetition on top of one ObjectAnimator by listening for its end and restarting it, with
 * optional reversal. Subclasses create animator. start plays it forwards or through reverse(), and
 * each onAnimationEnd uses repeatCount to decide whether to play again.
 */
package com.welretix.tms.droid.tasker.gis.layers.overlay.animators;

import android.animation.Animator;
import android.animation.ObjectAnimator;

public class RepeatingAnimator implements Animator.AnimatorListener {
    public static int defaultDuration = 1000;
    protected ObjectAnimator animator;
    private int repeatCount = 0;
    private boolean reverse = false;
    /**
     * Needed because ObjectAnimator.cancel fires onAnimationEnd during the cancel call, while
     * animator is still set; without this flag that callback would restart the animation.
     */
    private boolean cancelled = false;


    public void setDuration(final long duration){
        animator.setDuration(duration);
    }


    public void setReverse(final boolean reverse){
        this.reverse = reverse;
    }

    public RepeatingAnimator setRepeatCount(final int count){
        this.repeatCount = count;
        return this;
    }

    public void start(){
        if (animator != null) {
            if (reverse)
                animator.reverse();
            else
                animator.start();
        }
    }


    public void cancel(){
        cancelled = true;
        if (animator != null)
            animator.cancel();
        animator = null;
    }

    @Override
    public void onAnimationCancel(final Animator animation) {
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        if (cancelled || animator == null )
            return;
        if (repeatCount == -1) {
            // repeats indefinitely in the same direction
        } else if (repeatCount == -2) {
            // repeats indefinitely, alternating direction
            reverse = !reverse;
        } else if (repeatCount > 0) {
            // A count of 2 gives the first run plus two more; at 0 the animator reference is
            // dropped and playback stops.
            --repeatCount;
        } else {
            animator = null;
            return;
        }
        start();
    }

    @Override
    public void onAnimationRepeat(final Animator animation) {
    }

    @Override
    public void onAnimationStart(final Animator animation) {
    }
}
