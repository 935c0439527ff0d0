/*
 * Shows one status item, as an icon and a title, plus a row of buttons, in a bar docked at the
 * bottom of the given panel. Items are kept in a list sorted by priority. The icon and title views
 * record the item they show in their tags. updateVisibility works out from those tags and the
 * button row whether the bar should fade in or out. Callers go through showItem, removeItem,
 * addButton and removeButton, and each of these ends by re-running that check.
 */
package com.welretix.tms.droid.tasker.gis.actionbar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welretix.droid.views.ClickableTagButton;
import com.welretix.droid.views.animation.AnimationEndListener;
import com.welretix.droid.views.animation.AnimationLoader;
import com.welretix.droid.views.callback.ViewActionListener;
import com.welretix.tms.droid.tasker.AnimResources;
import com.welretix.tms.droid.tasker.Dimens;
import com.welretix.tms.droid.tasker.Layouts;
import com.welretix.tms.droid.tasker.ResourceIds;

import java.util.ArrayList;

/**
 * A <code>BottomActionBar</code> is an organized UI element used for displaying actions that
 * can be taken by the user, or status info
 *
 */
public class BottomActionBar
{
	private final Context context;
	private final LinearLayout buttonsLayout;
	/**
	 * Sorted by ascending getPriority, so index 0 is the most important item and is the one
	 * removeItem falls back to.
	 */
	private final ArrayList<BarItem> items;
	private final FrameLayout bar;
	final ImageView icon;
	final TextView title;
	/**
	 * Set while a fade-out of the whole bar runs; clearing it makes that animation's end listener
	 * skip hiding the bar.
	 */
	private boolean fadingOut;

	/**
	 * Constructs an empty <code>BottomActionBar</code>
	 *
	 * @param activity	: the containing activity
	 */
	@SuppressLint("InflateParams")
	public BottomActionBar(Activity activity, FrameLayout eastPanel)
	{
		context = activity;
		// Inflated without a parent, so the layout params from the XML root are ignored and must
		// be set by hand below.
		bar = (FrameLayout) activity.getLayoutInflater().inflate(Layouts.map_bottom_action_bar, null);
		buttonsLayout = (LinearLayout) bar.findViewById(ResourceIds.buttons_layout);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
																			 activity.getResources().getDimensionPixelSize(
																			 Dimens.map_bottom_action_bar_height));
		layoutParams.gravity = Gravity.BOTTOM;
		bar.setLayoutParams(layoutParams);
		// The bar starts hidden until an item or a button needs it.
		bar.setVisibility(View.GONE);
		icon = (ImageView) bar.findViewById(ResourceIds.title_icon);
		title = (TextView) bar.findViewById(ResourceIds.bottom_title);
		eastPanel.addView(bar);
		items = new ArrayList<BarItem>();
	}
	
	private void insertSorted(BarItem item)
	{
		// Uses equals, so an item already listed keeps its place even if its priority has since
		// changed.
		if (items.contains(item))
			return;
		
		// Walks past every item whose priority number is lower or equal, so ties keep insertion
		// order: priorities [1,3,3,5] plus a new 3 give index 3.
		int i = 0;
		while (i < items.size() && item.getPriority() >= items.get(i).getPriority())
			i++;
		items.add(i, item);
	}
	
	private void clearTitle()
	{
		title.setTag(null);
		title.setText(null);
		icon.setTag(null);
		icon.setBackgroundResource(0);
	}
	
	private boolean applyIcon(final BarItem item)
	{
		insertSorted(item);
		
		// A strictly lower number already shown wins and the call returns false, but the item
		// stays listed for removeItem to show later; an equal priority replaces the shown one.
		if (icon.getTag() != null && item.getPriority() > ((BarItem) icon.getTag()).getPriority())
			return false;
		else
		{
			icon.clearAnimation();
			icon.setTag(item);
			AnimationLoader anim = new AnimationLoader(context, AnimResources.anim_fade_out,
					new AnimationEndListener()
			{
				@Override
				public void onAnimationEnd(Animation animation)
				{
					icon.setBackgroundResource(item.getIconRes());
					// An icon resource of 0 means no icon, so the tag is cleared and the bar may
					// hide if nothing else is shown.
					if (item.getIconRes() != 0)
						icon.startAnimation(AnimationUtils.loadAnimation(context,
								AnimResources.anim_fade_in));
					else
					{
						icon.setTag(null);
						updateVisibility();
					}
				}
			});
			icon.startAnimation(anim.getAnimation());
			return true;
		}
	}
	
	private boolean applyTitle(final BarItem item, boolean animated)
	{
		insertSorted(item);
		
		if (title.getTag() != null && item.getPriority() > ((BarItem) title.getTag()).getPriority())
			return false;
		else
		{
			title.clearAnimation();
			title.setTag(item);
			// Without animation the text changes at once and the tag stays set even when the title
			// is null.
			if (animated)
			{
				AnimationLoader loader = new AnimationLoader(context, AnimResources.anim_fade_out,
						new AnimationEndListener()
				{
					@Override
					public void onAnimationEnd(Animation animation)
					{
						title.setText(item.getTitle());
						if (item.getTitle() != null)
							title.startAnimation(AnimationUtils.loadAnimation(context, AnimResources.anim_fade_in));
						else
						{
							title.setTag(null);
							updateVisibility();
						}
					}
				});
				title.startAnimation(loader.getAnimation());
			}
			else
				title.setText(item.getTitle());
			return true;
		}
	}

	private void updateVisibility()
	{
		if (title.getTag() != null || icon.getTag() != null || buttonsLayout.getVisibility() == View.VISIBLE)
		{
			// Already shown and not mid-hide: nothing to do. If it is fading out, the steps below
			// cancel the hide and fade the bar back in.
			if (bar.getVisibility() == View.VISIBLE && !fadingOut)
				return;
			fadingOut = false;
			bar.clearAnimation();
			bar.setVisibility(View.VISIBLE);
			bar.startAnimation(new AnimationLoader(context, AnimResources.anim_fade_in).getAnimation());
		}
		else
		{
			if (bar.getVisibility() == View.GONE)
				return;
			fadingOut = true;
			bar.startAnimation(new AnimationLoader(context, AnimResources.anim_fade_out,
					new AnimationEndListener()
			{
				@Override
				public void onAnimationEnd(Animation animation)
				{
					// A show that came after this fade started reset the flag, so the bar must
					// stay visible.
					if (!fadingOut)
						return;
					fadingOut = false;
					bar.setVisibility(View.GONE);
				}
			}).getAnimation());
		}
	}

	public ClickableTagButton addButton(int id, int iconRes, int labelRes, ViewActionListener listener)
	{
		int padding = context.getResources().getDimensionPixelSize(Dimens.min_padding);
		
		// The row is made visible before the visibility check so that a bar with no item still
		// appears for its first button.
		if (buttonsLayout.getVisibility() != View.VISIBLE)
		{
			buttonsLayout.setVisibility(View.VISIBLE);
			updateVisibility();
		}
		int dimen  = context.getResources().getDimensionPixelSize(Dimens.map_bottom_action_bar_half_height);
		LinearLayout container = new LinearLayout(context);
		ClickableTagButton button  = new ClickableTagButton(
				context, id, iconRes, labelRes, dimen, false, listener);
		container.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		container.setPadding(0, 0, padding, 0);
		container.setClipChildren(false);
		container.setClipToPadding(false);
		// The id tag is what removeButton matches against.
		container.setTag(id);
		container.addView(button);
		buttonsLayout.addView(container);
		return button;
	}
	
	public void removeItem(BarItem item)
	{
		items.remove(item);
		int length = items.size();
		// Clearing both tags lets the next item pass the priority check in applyIcon and
		// applyTitle even if it ranks lower than the removed one.
		clearTitle();
		// Shows the highest-priority remaining item; with none left, the cleared tags let
		// updateVisibility hide the bar unless buttons remain.
		if (length > 0)
			showItem(items.get(0));
		else
			updateVisibility();
	}
	
	public void removeButton(int id)
	{
		int childCount = buttonsLayout.getChildCount();
		for (int i = 0; i < childCount; i++)
		{
			Integer tag = (Integer) buttonsLayout.getChildAt(i).getTag();
			// Only the first container with a matching tag is removed.
			if (tag != null && tag == id)
			{
				buttonsLayout.removeViewAt(i);
				buttonsLayout.requestLayout();
				break;
			}
		}
		// An empty row is hidden, so the bar can fade out when no item is shown.
		if (buttonsLayout.getChildCount() == 0)
		{
			buttonsLayout.setVisibility(View.GONE);
			updateVisibility();
		}
	}

	public void setIconColor(int color)
	{
		View background = bar.findViewById(ResourceIds.icon_and_text);
		background.setBackgroundColor(color);
	}

	public void showIcon(BarItem item)
	{
		if (applyIcon(item))
			updateVisibility();
	}
	
	public void showItem(BarItem item)
	{
		showIcon(item);
		showTitleItem(item, true);
	}
	
	public void showTitleItem(BarItem item, boolean animated)
	{
		if (applyTitle(item, animated))
			updateVisibility();
	}

	public void centerTitle()
	{
		title.setGravity(Gravity.CENTER);
	}
	
	public void setTitleColor(int color)
	{
		title.setTextColor(color);
	}
}
