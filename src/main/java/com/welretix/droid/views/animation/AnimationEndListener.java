package com.welretix.droid.views.animation;

import android.view.animation.Animation;

/**
 * Animation listener with empty callbacks; callers override the ones they need, mostly
 * onAnimationEnd.
 */
public class AnimationEndListener implements Animation.AnimationListener {

	/**
	 * The class is not abstract, so a plain instance is a valid listener that ignores all three
	 * events.
	 */
	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
