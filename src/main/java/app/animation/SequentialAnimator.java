/*
 * Plays a chain of view animations one after another, running a view change such as a visibility
 * or image update as each animation finishes. Each AnimationStep pairs a view, an animation
 * resource and a ViewAction. start() loads the step at the current index and registers this object
 * as its listener. onAnimationEnd then applies that step's action, advances the index and starts
 * the next step until the array runs out. The static helpers build one- or two-step sequences and
 * start them at once, for example slide out, swap the image while hidden, then slide back in.
 */
package app.animation;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import app.res.AnimRes;

/**
 * One instance runs its sequence once: _index is never reset, so a second start() after the last
 * step has ended indexes past the array and throws.
 */
public class SequentialAnimator implements Animation.AnimationListener {

	protected AnimationStep[] _steps;
	protected Context _context;
	/**
	 * Index of the step whose animation is running; onAnimationEnd uses it to find which action to
	 * apply.
	 */
	protected int _index;

	public interface ViewAction {
		void apply(View view);
	}

	public static class AnimationStep {
		public View _view;
		public int _animationId;
		public ViewAction _action;

		public AnimationStep(View view, int animationId, ViewAction viewAction) {
			super();
			_view = view;
			_animationId = animationId;
			_action = viewAction;
		}
	}

	public static class VisibilityAction implements ViewAction {

		protected int _visibility;
		
		public VisibilityAction(int visibility) {
			_visibility = visibility;
		}

		@Override
		public void apply(View view) {
			view.setVisibility(_visibility);
		}
	}

	/**
	 * Applies the visibility first and then the image change, the latter only when the view really
	 * is an ImageView; other views just get the visibility.
	 */
	public static abstract class ImageViewAction extends VisibilityAction {

		public ImageViewAction(int visibility) {
			super(visibility);
		}

		protected abstract void applyToImage(ImageView view);

		@Override
		public void apply(View view) {
			super.apply(view);
			if (view instanceof ImageView) {
				applyToImage((ImageView) view);
			}
		}
	}

	/**
	 * Hides the view while setting the new image, which suits the outgoing step of a slide; the
	 * helpers' following step makes it visible again.
	 */
	public static class ImageUriAction extends ImageViewAction {

		protected Uri _uri;

		public ImageUriAction(Uri uri) {
			super(View.INVISIBLE);
			_uri = uri;
		}

		@Override
		protected void applyToImage(ImageView view) {
			view.setImageURI(_uri);
		}
	}

	/**
	 * Steps must hold at least one element, because start() reads _steps[0] without a length
	 * check.
	 */
	public SequentialAnimator(Context context, AnimationStep... steps) {
		_context = context;
		_steps = steps;
		_index = 0;
	}

	public static void fadeOut(Context context, View view, int visibility) {
		new SequentialAnimator(context, new AnimationStep(view, AnimRes.anim_fade_out,
				new VisibilityAction(visibility))).start();
	}

	public static void fadeOutInvisible(Context context, View view) {
		fadeOut(context, view, View.INVISIBLE);
	}

	public static void fadeIn(Context context, View view) {
		new SequentialAnimator(context, new AnimationStep(view, AnimRes.anim_fade_in,
				new VisibilityAction(View.VISIBLE))).start();
	}

	/**
	 * Two steps on the same view: slide out to the right and apply action, then slide in from the
	 * left and set VISIBLE.
	 */
	public static void slideOutRight(Context context, View view, ImageViewAction action) {
		new SequentialAnimator(context, new AnimationStep(view, AnimRes.slide_out_to_right, action),
				new AnimationStep(view, AnimRes.slide_in_from_left, new VisibilityAction(View.VISIBLE)))
				.start();
	}

	public static void slideOutLeft(Context context, ImageView view, ImageViewAction action) {
		new SequentialAnimator(context, new AnimationStep(view, AnimRes.slide_out_to_left, action),
				new AnimationStep(view, AnimRes.slide_in_from_right, new VisibilityAction(View.VISIBLE)))
				.start();
	}

	public static void slideOutToBottom(Context context, View view, int visibility) {
		new SequentialAnimator(context, new AnimationStep(view, AnimRes.slide_out_to_bottom,
																											new VisibilityAction(
																												visibility))).start();
	}

	public static void slideOutToBottomInvisible(Context context, View view) {
		slideOutToBottom(context, view, View.INVISIBLE);
	}

	public static void slideInFromBottom(Context context, View view) {
		new SequentialAnimator(context, new AnimationStep(view, AnimRes.slide_in_from_bottom,
				new VisibilityAction(View.VISIBLE))).start();
	}

	/**
	 * Later steps are driven only by the listener chain: onAnimationEnd calls back into this
	 * method, so _index decides which step plays.
	 */
	public void start() {
		AnimationStep step = _steps[_index];
		Animation anim = AnimationUtils.loadAnimation(_context, step._animationId);
		anim.setAnimationListener(this);
		step._view.startAnimation(anim);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Trace for two steps: the end of step 0 applies its action and index becomes 1, which is
		// below 2, so step 1 starts; the end of step 1 applies its action, index becomes 2 and the
		// chain stops.
		AnimationStep step = _steps[_index];
		step._action.apply(step._view);
		_index++;
		if (_index < _steps.length) {
			start();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
