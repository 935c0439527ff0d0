package com.welretix.tms.droid.tasker.gis.actionbar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.welretix.droid.views.ClickableTagButton;
import com.welretix.droid.views.animation.AnimationEndListener;
import com.welretix.droid.views.animation.AnimationLoader;
import com.welretix.droid.views.callback.ViewActionListener;
import com.welretix.tms.droid.tasker.AnimResources;
import com.welretix.tms.droid.tasker.Dimens;
import com.welretix.tms.droid.tasker.DrawableResources;
import com.welretix.tms.droid.tasker.Layouts;
import com.welretix.tms.droid.tasker.ResourceIds;

/**
 * A <code>SideActionBar</code> is an organized UI element used for displaying actions that
 * can be taken by the user
 *
 */
public class SideActionBar implements ViewActionListener
{

	private final LinearLayout buttonsLayout;
	private final LinearLayout bar;
	private final Activity activity;
	private boolean expanded;
	private int animationGeneration;
	private final int toggleButtonId = ResourceIds.collapse_able_side_bar_button_id;
	
	/**
	 * Constructs an empty <code>SideActionBar</code>
	 *
	 * @param activity			: the containing activity
	 * @param withCollapseBar	: true if a collapse/expand button should be added to this bar
	 */
	public SideActionBar(Activity activity, FrameLayout eastPanel, boolean withCollapseBar)
	{
		this.activity = activity;
		bar = (LinearLayout) activity.getLayoutInflater().inflate(Layouts.map_side_action_bar, null);
		eastPanel.addView(bar);
		buttonsLayout = (LinearLayout) bar.findViewById(ResourceIds.side_action_bar_layout);
		if (withCollapseBar)
		{
			// The collapse button goes at position 0 of the outer bar, not into buttonsLayout, so
			// the toggle never animates or hides its own button.
			addButtonTo(bar, 0, toggleButtonId, DrawableResources.gh_more,
						DrawableResources.buttons_side_button_open_more_options_pressed, this);
		}
	}

	/** The buttons as they stand now, taken on the UI thread for an animation thread to walk. */
	private View[] buttonViews()
	{
		final View[] children = new View[buttonsLayout.getChildCount()];
		for (int i = 0; i < children.length; i++)
			children[i] = buttonsLayout.getChildAt(i);
		return children;
	}

	private void animateOut()
	{
		final int generation = ++animationGeneration;
		final View[] children = buttonViews();
		new Thread()
		{
			@Override
			public void run()
			{
				super.run();
				// Buttons animate in reverse order, bottom first, with a 100 ms delay between
				// starts, so they appear to fold upward.
				for (int i = children.length - 1; i > -1; i--)
				{
					final View child = children[i];
					// Animations have to start on the UI thread. Only the timing loop runs on the
					// background thread.
					activity.runOnUiThread(new Runnable()
					{
						
						@Override
						public void run()
						{
							if (generation != animationGeneration)
								return;
							// Each button slides up by its own height while fading out over 130 ms.
							TranslateAnimation transition = new TranslateAnimation(0.0F, 0.0F, 0.0F, -child.getHeight());
							AlphaAnimation alphaTransition = new AlphaAnimation(1.0F, 0.0F);
							AnimationSet set = new AnimationSet(true);
							set.addAnimation(transition);
							set.addAnimation(alphaTransition);
							set.setDuration(130);
							set.setAnimationListener(new AnimationEndListener()
							{
								@Override
								public void onAnimationEnd(Animation animation)
								{
									child.setVisibility(View.INVISIBLE);
								}
							});
							child.startAnimation(set);
						}
					});
					try
					{
						Thread.sleep(100);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	private void animateIn()
	{
		final int generation = ++animationGeneration;
		final View[] children = buttonViews();
		new Thread()
		{
			@Override
			public void run()
			{
				super.run();
				for (int i = 0; i < children.length; i++)
				{
					final View child = children[i];

					activity.runOnUiThread(new Runnable()
					{

						@Override
						public void run()
						{
							if (generation != animationGeneration)
								return;
							TranslateAnimation transition = new TranslateAnimation(0.0F, 0.0F, -child.getHeight(), 0.0F);
							AlphaAnimation alphaTransition = new AlphaAnimation(0.0F, 1.0F);
							AnimationSet set = new AnimationSet(true);
							set.addAnimation(transition);
							set.addAnimation(alphaTransition);
							set.setDuration(130);
							child.startAnimation(set);
							// The button becomes visible again as it starts the slide-down and
							// fade-in. The order is top to bottom.
							child.setVisibility(View.VISIBLE);
						}
					});
					try
					{
						Thread.sleep(100);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	private void toggleExpanded()
	{
		int childCount = buttonsLayout.getChildCount();
		// With no buttons the toggle does nothing, and the expanded flag keeps its value.
		if (childCount > 0)
		{
			for (int i = 0; i < childCount; i++)
			{
				View child = buttonsLayout.getChildAt(i);
				// Any staggered animation still running from a previous toggle is stopped first. A
				// background thread that is already running has its remaining steps skipped.
				child.clearAnimation();
			}
			if (!expanded)
			{
				// Here "expanded" is true after the buttons animate out and hide.
				// setExpanded(true) therefore hides the buttons, which is the opposite of what its
				// doc says.
				expanded = true;
				animateOut();
			}
			else
			{
				expanded = false;
				animateIn();
			}
		}
	}

	@Override
	public void onActionSelected(ClickableTagButton clickedButton, int id)
	{
		if (id == toggleButtonId)
			toggleExpanded();
	}
	
	/**
	 * Adds another button to this SideActionBar at the given position
	 *
	 * @param index			: position at which the button is inserted, clamped to the number of buttons
	 * @param tag       	: this buttons tag will be used to identify it's location
	 * @param iconRes		: icon to display represent action to take
	 * @param labelRes		: string to display represent action to take
	 * @param listener  	: this buttons ViewActionListener
	 */
	public ClickableTagButton addButtonAt(int index, int tag, int iconRes, int labelRes, ViewActionListener listener) {
		// An index past the end becomes an append. A negative index other than -1 is passed
		// through unchanged.
		int position = index > buttonsLayout.getChildCount() ? buttonsLayout.getChildCount() : index;
		return addButtonTo(buttonsLayout, position, tag, iconRes, labelRes, listener);
	}

	/**
	 * Adds another button to the end of this SideActionBar
	 *
	 * @param tag      	: this buttons tag will be used to identify it's location
	 * @param iconRes  	: the image resource id which will appear on the button
	 * @param labelRes	: the string id that this button's content description will use
	 * @param listener 	: this buttons ViewActionListener
	 */
	public ClickableTagButton addButton(int tag, int iconRes, int labelRes, ViewActionListener listener)
	{
		return addButtonTo(buttonsLayout, -1, tag, iconRes, labelRes, listener);
	}

	/**
	 * Adds another button to the given layout
	 *
	 * @param optionsPanelLayout	: the layout that receives the button
	 * @param index		: position at which the button is inserted, or -1 to append it
	 * @param tag      	: this buttons tag will be used to identify it's location
	 * @param iconRes  	: the image resource id which will appear on the button
	 * @param labelRes	: the string id that this button's content description will use
	 * @param listener 	: this buttons ViewActionListener
	 */
	public ClickableTagButton addButtonTo(final LinearLayout optionsPanelLayout, int index, int tag, int iconRes, int labelRes, ViewActionListener listener)
	{
		int iconSize = activity.getResources().getDimensionPixelSize(Dimens.medium_icon_size);
		int padding = activity.getResources().getDimensionPixelSize(Dimens.min_padding);
		
		final LinearLayout container = new LinearLayout(activity);
		final ClickableTagButton button  = new ClickableTagButton(activity, tag, iconRes, labelRes, iconSize, false, listener);
		container.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				  LayoutParams.WRAP_CONTENT));
		container.setPadding(padding, padding, padding, padding);
		container.setClipChildren(false);
		container.setClipToPadding(false);

		container.addView(button);
		container.setTag(tag);
		// While the buttons are hidden, a new button is added invisible so it matches the others.
		// Otherwise it slides in.
		if (expanded)
			container.setVisibility(View.INVISIBLE);
		else
		{
			AnimationLoader loader;
			loader = new AnimationLoader(activity, AnimResources.slide_in_from_right);
			container.startAnimation(loader.getAnimation());
		}
		if (index != -1)
			optionsPanelLayout.addView(container, index);
		else
			optionsPanelLayout.addView(container);
		return button;
	}
	
	/**
	 * Hides all buttons with an id not in this list
	 *
	 * @param listedIds : array of ids which should be kept visible
	 */
	public void hideUnlisted(final int[] listedIds)
	{
		// While the bar is hidden, calls here do nothing, even with a list of ids.
		if (bar.getVisibility() != View.VISIBLE)
			return;
		if (listedIds == null)
		{
			AnimationLoader loader = new AnimationLoader(activity, AnimResources.slide_out_to_right,
					new AnimationEndListener()
			{
				@Override
				public void onAnimationEnd(Animation animation)
				{
					bar.setVisibility(View.INVISIBLE);
				}
			});
			bar.startAnimation(loader.getAnimation());
		}
		else
		{
			int childCount = buttonsLayout.getChildCount();
			for (int i = 0; i < childCount; i++)
			{
				final View child = buttonsLayout.getChildAt(i);
				// Every child must carry an Integer tag, or unboxing throws. Containers made by
				// addButtonTo() always carry one.
				int tag = (Integer) child.getTag();
				boolean contained = false;
				for (int j = 0; j < listedIds.length; j++)
				{
					if (listedIds[j] == tag)
					{
						contained = true;
						break;
					}
				}
				// Unlisted buttons slide out and become GONE. Listed buttons are not made visible
				// again here; showAllButtons() does that.
				if (!contained)
					child.startAnimation(new AnimationLoader(activity, AnimResources.slide_out_to_right,
														   new AnimationEndListener()
					{
						@Override
						public void onAnimationEnd(Animation animation)
						{
							child.setVisibility(View.GONE);
						}

					}).getAnimation());
			}
		}
	}
	
	/**
	 * Removes the button with the given id from this <code>SideActionBar</code>
	 *
	 * @param id	: id of the button to be removed
	 */
	public void removeButtonById(int id)
	{
		for (int i = 0; i < buttonsLayout.getChildCount(); i++)
		{
			if ((Integer) buttonsLayout.getChildAt(i).getTag() == id)
			{
				final LinearLayout child = (LinearLayout) buttonsLayout.getChildAt(i);
				// While the buttons are hidden, the container is removed at once, since a
				// slide-out could not be seen anyway.
				if (expanded)
					buttonsLayout.removeView(child);
				else
				{
					AnimationLoader loader;
					loader = new AnimationLoader(activity, AnimResources.slide_out_to_right,
					   new AnimationEndListener()
					{
						@Override
						public void onAnimationEnd(Animation animation)
						{
							// Removal waits for the slide-out, so the loop above can still see the
							// child and may match it again on a later call.
							buttonsLayout.removeView(child);
						}
					});
					child.startAnimation(loader.getAnimation());
				}
			}
		}
	}
	
	/**
	 * Switches this <code>SideActionBar</code> to either show all or only the collapse/expand button
	 *
	 * @param expanded	: whether this bar should be in the 'expanded' state, showing every button
	 */
	public void setExpanded(boolean expanded)
	{
		// Toggling only when the state differs keeps repeated calls from flipping the bar back and
		// forth.
		if (this.expanded == expanded)
			return;
		
		toggleExpanded();
	}
	
	/**
	 * Setter for the top padding for the SideActionBar
	 *
	 * @param topPadding : topPadding in pixels
	 */
	public void setTopPadding(int topPadding) {
		bar.setPadding(bar.getPaddingLeft(), topPadding, bar.getPaddingRight(), bar.getPaddingBottom());
	}

	public void setYPosition(int Y)
	{
		bar.setY(Y);
	}
	
	/**
	 * Makes all buttons in this SideActionBar visible and animates them as they appear
	 */
	public void showAllButtons()
	{
		int childCount = buttonsLayout.getChildCount();
		for (int i = 0; i < childCount; i++)
		{
			View child = buttonsLayout.getChildAt(i);
			if (child.getVisibility() != View.VISIBLE)
			{
				child.setVisibility(View.VISIBLE);
				child.startAnimation(new AnimationLoader(activity, AnimResources.slide_in_from_right, null).getAnimation());
			}
		}
	}
	
	/**
	 * Shows this <code>SideActionBar</code> if it is not already visible
	 */
	public void showBar()
	{
		if (bar.getVisibility() == View.VISIBLE)
			return;
		// The animation starts before the bar is made visible. Both happen in the same UI-thread
		// pass, so the first frame is already animated.
		bar.startAnimation(new AnimationLoader(activity, AnimResources.slide_in_from_right, null).getAnimation());
		bar.setVisibility(View.VISIBLE);
	}
}
