/*
 * Loads a view animation from a resource once, at construction, and attaches the given listener to
 * it if one is passed. Callers then take that same Animation instance from getAnimation.
 */
package com.welretix.droid.views.animation;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class AnimationLoader
{
	private Animation animation;

	public AnimationLoader(Context context, int animationResId) {
		this(context, animationResId, null);
	}

	public AnimationLoader(Context context, int animationResId, AnimationEndListener endListener)
	{
		animation = AnimationUtils.loadAnimation(context, animationResId);
		if (endListener != null) {
			animation.setAnimationListener(endListener);
		}
	}

	public Animation getAnimation()
	{
		return animation;
	}

}
