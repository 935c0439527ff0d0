/*
 * Builds a custom action-bar view in code and installs it as the custom view of the host's support
 * action bar. A padded white frame holds a content row: a title area (an optional home-button
 * slot, then the title text) beside a horizontally scrolling row of action buttons. After the
 * first draw, and again after each showActions, the frame's inner width is split so the buttons
 * get at most 70% and the title gets the rest. Search mode lays a search row over the same frame,
 * then fades the content row out and removes it; hideSearch or the close button bring the content
 * row back. Title and button changes crossfade with view animations, and on API 17+ a
 * right-to-left default locale mirrors gravity, padding and layout direction.
 */
package app.actionbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import app.base.ToolbarActivity;
import app.camera.capture.DisplayUtils;
import app.res.AnimRes;
import app.res.DimenRes;
import app.res.DrawableResources;
import app.res.StringIds;
import app.res.ViewIds;

import com.welretix.droid.views.ClickableTagButton;
import com.welretix.droid.views.EditTextTypeFaced;
import com.welretix.droid.views.ImageViewButton;
import com.welretix.droid.views.TextViewTypeFaced;
import com.welretix.droid.views.animation.AnimationEndListener;
import com.welretix.droid.views.animation.AnimationLoader;
import com.welretix.droid.views.callback.ViewActionListener;

import java.util.Locale;

public class ActionBarLayout
{
	/**
	 * Used as the Context for every view built here and to reach the support action bar;
	 * package-private.
	 */
	final ToolbarActivity host;
	
	private final LinearLayout titleContainer;
	private final LinearLayout menuContainer;
	private final LinearLayout menuWrapper;
	
	private final LinearLayout contentLayout;
	private final FrameLayout rootLayout;
	private final HorizontalScrollView menuScroll;

	/**
	 * At most one controller at a time: addActionMenu throws while it is set, and
	 * destroyActionMenu clears it.
	 */
	private ActionMenuController actionMenu;
	/**
	 * True only on API 17+ when the default locale lays out right-to-left; fixed for the life of
	 * this object.
	 */
	private final boolean rtl;
	
	/**
	 * Side in pixels of the square home, action and search buttons, or WRAP_CONTENT (-2) when the
	 * theme has no actionBarSize. For example, a 112 px bar with a 16 px padding gives 112 - 32 =
	 * 80.
	 */
	private final int actionBarSize;
	private final int padding;
	private final int halfPadding;
	/**
	 * Set by the frame's draw override once it has scheduled the width split; showActions clears
	 * it so the next draw splits again.
	 */
	private boolean layoutDone=false;
	/**
	 * backTitleId from the previous setHomeAction call, 0 before the first one; a matching id
	 * swaps the button without animation.
	 */
	private int lastMenuId;
	
	
	private static final int titleId=ViewIds.title_id;
	private static final int homeButtonId=ViewIds.home_button_id;
	
	
	
	public ActionBarLayout(final ToolbarActivity activity)
	{
		final int layoutEditDirectionRtl;
		
		
		host=activity;
		
		// getLayoutDirectionFromLocale and setLayoutDirection need API 17; below that the bar is
		// always left-to-right, and the -1 placeholder is never passed on because rtl is false.
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
		{
			layoutEditDirectionRtl=View.LAYOUT_DIRECTION_RTL;
			rtl=TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == layoutEditDirectionRtl;
		}
		else
		{
			rtl=false;
			layoutEditDirectionRtl=-1;
		}
		
		padding=host.getResources().getDimensionPixelSize(DimenRes.min_h_padding);
		halfPadding=padding / 2;
		
		// Action bar height minus the root layout's top and bottom padding.
		final TypedValue tv=new TypedValue();
		if(host.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
		{
			actionBarSize=TypedValue.complexToDimensionPixelSize(tv.data, host.getResources().getDisplayMetrics()) - padding * 2;
		}
		else
		{
			// WRAP_CONTENT makes every button built with actionBarSize size itself to its content
			// instead of a fixed square.
			actionBarSize=ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		
		
		// draw is the first point where the real width is known. The split runs once per reset of
		// layoutDone, on the canvas width less the left and right padding, e.g. 1080 - 16 - 16 =
		// 1048.
		rootLayout=new FrameLayout(host)
		{
			@Override
			public void draw(final Canvas canvas)
			{
				super.draw(canvas);
				
				if(!layoutDone)
				{
					layoutDone=true;
					resizeLayouts(canvas.getWidth() - padding - padding);
				}
			}
		};
		rootLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		rootLayout.setPadding(padding, padding, padding, padding);
		rootLayout.setBackgroundColor(Color.WHITE);

		// Clipping is turned off at every level of this chain, so children may draw outside their
		// own bounds and their parents' bounds.
		rootLayout.setClipChildren(false);
		rootLayout.setClipToPadding(false);
		
		
		contentLayout=new LinearLayout(host);
		contentLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		contentLayout.setClipChildren(false);
		contentLayout.setClipToPadding(false);
		
		// In RTL the row is right-aligned and mirrored, so the title area sits on the right and
		// the menu on the left.
		if(rtl)
		{
			contentLayout.setGravity(Gravity.RIGHT);
			
			if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
				contentLayout.setLayoutDirection(layoutEditDirectionRtl);
		}
		else
			contentLayout.setGravity(Gravity.LEFT);
		
		
		titleContainer=new LinearLayout(host);
		titleContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		titleContainer.setPadding(0, 0, 0, 0);
		
		
		contentLayout.addView(titleContainer);
		rootLayout.addView(contentLayout);
		
		
		// Holds one padded wrapper per action button, inside menuScroll, so buttons beyond the
		// width given to menuWrapper can be scrolled to.
		menuContainer=new LinearLayout(host);
		menuContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		menuContainer.setPadding(0, 0, 0, 0);

		menuContainer.setClipChildren(false);
		menuContainer.setClipToPadding(false);


		menuWrapper=new LinearLayout(host);
		menuWrapper.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		menuWrapper.setClipChildren(false);
		menuWrapper.setClipToPadding(false);
		
		// The menu keeps to the edge opposite the title: left in RTL, right otherwise.
		if(rtl)
		{
			if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
				titleContainer.setLayoutDirection(layoutEditDirectionRtl);
			
			menuWrapper.setGravity(Gravity.LEFT);
		}
		else
			menuWrapper.setGravity(Gravity.RIGHT);
		
		menuScroll=new HorizontalScrollView(host);
		menuScroll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		menuScroll.setPadding(0, 0, 0, 0);
		menuScroll.addView(menuContainer);

		menuScroll.setClipChildren(false);
		menuScroll.setClipToPadding(false);

		menuWrapper.addView(menuScroll);
		contentLayout.addView(menuWrapper);


		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			contentLayout.setClipToOutline(false);
			rootLayout.setClipToOutline(false);

			menuContainer.setClipToOutline(false);
			menuWrapper.setClipToOutline(false);
			menuScroll.setClipToOutline(false);
		}


		// The host must already have a support action bar, because the result is used without a
		// null check.
		host.getSupportActionBar().setCustomView(rootLayout, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
	
	
	/**
	 * Splits width between the title area and menuWrapper. The menu width is estimated as child
	 * count × width of the first wrapper + 2 × padding, then capped at 70% of width. Example:
	 * width 1000, three wrappers of 120 and padding 16 give 360 + 32 = 392, so the title gets 608;
	 * ten such wrappers give 1232, capped to 700. With no actions the title takes the whole width.
	 */
	private void resizeLayouts(final int width)
	{
		// Posted so that the new layout params are applied after the current draw pass, not in the
		// middle of it.
		rootLayout.post(new Runnable()
		{
			@Override
			public void run()
			{
				int menuTotalSize;
				
				
				if(menuContainer.getChildCount() > 0)
					menuTotalSize=menuContainer.getChildCount() * menuContainer.getChildAt(0).getWidth() + padding * 2;
				else
					menuTotalSize=0;
				
				if(menuTotalSize > width * 0.7f)	// Maximum 70% of Actionbar Width.
					menuTotalSize=(int)(width * 0.7f);
				
				titleContainer.setLayoutParams(new LinearLayout.LayoutParams(width - menuTotalSize, ViewGroup.LayoutParams.MATCH_PARENT));
				menuWrapper.setLayoutParams(new LinearLayout.LayoutParams(menuTotalSize, ViewGroup.LayoutParams.MATCH_PARENT));
				
				// The relayout draws again, but layoutDone is still true, so the split is not
				// scheduled a second time.
				rootLayout.requestLayout();
				rootLayout.invalidate();
			}
		});
	}
	
	
	/**
	 * Fades the current home slot out. When the fade ends, it empties the slot, starts a fade-in
	 * on it and adds the new button. The slot is looked up again at that moment, so it must still
	 * be inside titleContainer.
	 */
	private void swapHomeButton(final ClickableTagButton homeAction)
	{
		final Animation fadeOut=AnimationUtils.loadAnimation(rootLayout.getContext(), AnimRes.anim_fade_out);
		
		fadeOut.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(final Animation animation)
			{
			}
			
			
			@Override
			public void onAnimationEnd(final Animation animation)
			{
				final ViewGroup buttonLayout=(ViewGroup)titleContainer.findViewById(homeButtonId);
				final Animation fadeIn;
				
				
				buttonLayout.removeAllViews();
				
				fadeIn=AnimationUtils.loadAnimation(rootLayout.getContext(), AnimRes.anim_fade_in);
				
				titleContainer.findViewById(homeButtonId).startAnimation(fadeIn);
				buttonLayout.addView(homeAction);
			}
			
			
			@Override
			public void onAnimationRepeat(final Animation animation)
			{
			}
		});
		
		titleContainer.findViewById(homeButtonId).startAnimation(fadeOut);
	}
	
	
	/**
	 * Fades the title out, swaps in titleText once the fade has ended, then fades it back in, so
	 * the old text stays on screen throughout the fade-out.
	 */
	private void animateTitle(final CharSequence titleText)
	{
		final Animation fadeOut=AnimationUtils.loadAnimation(rootLayout.getContext(), AnimRes.anim_fade_out);
		
		fadeOut.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(final Animation animation)
			{
			}
			
			
			@Override
			public void onAnimationEnd(final Animation animation)
			{
				final Animation fadeIn=AnimationUtils.loadAnimation(rootLayout.getContext(), AnimRes.anim_fade_in);
				
				((TextView)titleContainer.findViewById(titleId)).setText(titleText, TextView.BufferType.EDITABLE);
				titleContainer.findViewById(titleId).startAnimation(fadeIn);
			}
			
			
			@Override
			public void onAnimationRepeat(final Animation animation)
			{
			}
		});
		
		titleContainer.findViewById(titleId).startAnimation(fadeOut);
	}
	
	
	/**
	 * The search row most recently built by showSearch, or null once hideSearch has run.
	 */
	private LinearLayout searchLayout;
	
	/**
	 * Builds a fresh search row (close button, text field, search/clear button), adds it over the
	 * content and fades the content out. Once that fade ends, the content row is removed and the
	 * keyboard is asked for. Each call builds a new row and overwrites searchLayout. The caller's
	 * watcher gets every text change, and doSearchListener, when given, runs on editor actions
	 * with the field as its view.
	 */
	public void showSearch(final TextWatcher textWatcher, final View.OnClickListener doSearchListener)
	{
		final EditTextTypeFaced searchEdit;
		final ImageViewButton searchButton;
		final ImageViewButton closeButton;
		
		
		searchLayout=new LinearLayout(host);
		searchLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		closeButton=new ImageViewButton(host, DrawableResources.action_bar_back, DrawableResources.action_bar_back_clicked);
		closeButton.setLayoutParams(new LinearLayout.LayoutParams(actionBarSize, actionBarSize));
		closeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				// The close button fades the search row out and removes it, then sends the watcher
				// an empty afterTextChanged. The content row is re-added if needed and faded in.
				searchLayout.startAnimation(new AnimationLoader(host, AnimRes.anim_fade_out, new AnimationEndListener()
				{
					@Override
					public void onAnimationEnd(final Animation animation)
					{
						rootLayout.post(new Runnable()
						{
							@Override
							public void run()
							{
								rootLayout.removeView(searchLayout);
								
								if(textWatcher != null)
									textWatcher.afterTextChanged(new SpannableStringBuilder(""));
							}
						});
					}
				}).getAnimation());
				
				contentLayout.startAnimation(new AnimationLoader(host, AnimRes.anim_fade_in).getAnimation());
				
				// The content row may still be attached when close comes before its fade-out
				// finished and removed it.
				if(contentLayout.getParent() == null)
					rootLayout.addView(contentLayout);
			}
		});
		searchLayout.addView(closeButton);
		
		searchEdit=new EditTextTypeFaced(host, DisplayUtils.getRegularTypeface());
		// The field fills the space between the two square buttons, e.g. 1048 - 2 × 80 = 888.
		// contentLayout's width is read now, so it reflects the latest layout pass.
		searchEdit.setLayoutParams(new LinearLayout.LayoutParams(contentLayout.getWidth() - actionBarSize - actionBarSize, ViewGroup.LayoutParams.MATCH_PARENT));
		searchEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, host.getResources().getDimensionPixelSize(DimenRes.mid_text));
		searchEdit.setTextColor(Color.BLACK);
		searchEdit.setBackgroundResource(DrawableResources.top_round_rec_bg);
		searchEdit.setPadding(padding, 0, padding, 0);
		searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchEdit.setInputType(EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		
		if(doSearchListener != null)
		{
			// Any editor action runs the search, not only IME_ACTION_SEARCH; returning true
			// consumes it.
			searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener()
			{
				@Override
				public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event)
				{
					doSearchListener.onClick(searchEdit);
					
					return true;
				}
			});
		}
		searchEdit.setSingleLine();
		searchLayout.addView(searchEdit);
		
		
		// Starts with the search icon and -1 for its pressed image; it shows the clear icon while
		// the field holds text.
		searchButton=new ImageViewButton(host, DrawableResources.action_bar_search, -1);
		searchButton.setLayoutParams(new LinearLayout.LayoutParams(actionBarSize, actionBarSize));
		searchButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				// The button only acts while it shows the clear icon: it empties and refocuses the
				// field, then fades the icon back to search. Taps on the search icon do nothing.
				if(searchButton.getImageId() == DrawableResources.action_bar_cancel_clicked)
				{
					searchButton.startAnimation(new AnimationLoader(host, AnimRes.anim_fade_out, new AnimationEndListener()
					{
						@Override
						public void onAnimationEnd(final Animation animation)
						{
							searchButton.startAnimation(new AnimationLoader(host, AnimRes.anim_fade_in).getAnimation());
							searchButton.setImageIdSyncedForced(DrawableResources.action_bar_search);
						}
					}).getAnimation());
					
					searchEdit.setText("");
					searchEdit.requestFocus();
				}
			}
		});
		searchLayout.addView(searchButton);
		
		// Passes each callback on to the caller's watcher, then sets the icon: clear for non-empty
		// text, search for empty. Comparing with the current image means keystrokes made after a
		// swap do not start another fade.
		searchEdit.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void afterTextChanged(final Editable s)
			{
				if(textWatcher != null)
					textWatcher.afterTextChanged(s);
				
				if(searchEdit.getText().length() > 0)
				{
					if(searchButton.getImageId() != DrawableResources.action_bar_cancel_clicked)
					{
						searchButton.startAnimation(new AnimationLoader(host, AnimRes.anim_fade_out, new AnimationEndListener()
						{
							@Override
							public void onAnimationEnd(final Animation animation)
							{
								searchButton.startAnimation(new AnimationLoader(host, AnimRes.anim_fade_in).getAnimation());
								searchButton.setImageIdSyncedForced(DrawableResources.action_bar_cancel_clicked);
							}
						}).getAnimation());
					}
				}
				else
				{
					if(searchButton.getImageId() == DrawableResources.action_bar_cancel_clicked)
					{
						searchButton.startAnimation(new AnimationLoader(host, AnimRes.anim_fade_out, new AnimationEndListener()
						{
							@Override
							public void onAnimationEnd(final Animation animation)
							{
								searchButton.startAnimation(new AnimationLoader(host, AnimRes.anim_fade_in).getAnimation());
								searchButton.setImageIdSyncedForced(DrawableResources.action_bar_search);
							}
						}).getAnimation());
					}
				}
			}
			
			
			@Override
			public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after)
			{
				if(textWatcher != null)
					textWatcher.beforeTextChanged(s, start, count, after);
			}
			
			
			@Override
			public void onTextChanged(final CharSequence s, final int start, final int before, final int count)
			{
				if(textWatcher != null)
					textWatcher.onTextChanged(s, start, before, count);
			}
		});
		
		// The content row fades out while the search row fades in on top.
		contentLayout.startAnimation(new AnimationLoader(host, AnimRes.anim_fade_out, new AnimationEndListener()
		{
			@Override
			public void onAnimationEnd(final Animation animation)
			{
				// The removal is posted, so it does not run inside the animation callback, which
				// view animation dispatches during drawing.
				rootLayout.post(new Runnable()
				{
					@Override
					public void run()
					{
						// The content row is taken out only after it has faded, and the keyboard
						// is asked for once the field has focus. Its ended fade is dropped first: a
						// view removed with its animation still set goes on being drawn (under the
						// search field).
						contentLayout.clearAnimation();
						rootLayout.removeView(contentLayout);
						
						searchEdit.requestFocus();
						
						((InputMethodManager)host.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(searchEdit, InputMethodManager.SHOW_IMPLICIT);
					}
				});
			}
		}).getAnimation());
		
		// Added after contentLayout, so FrameLayout stacks it above the content row.
		rootLayout.addView(searchLayout);
		
		searchLayout.startAnimation(new AnimationLoader(host, AnimRes.anim_fade_in).getAnimation());
	}
	
	
	/**
	 * Only one controller is allowed; a second call without destroyActionMenu throws. A
	 * historyMode of 0 picks the actions icon, and any other value picks the history icon.
	 */
	public void addActionMenu(final ActionMenuItem[] items, final int historyMode, final ActionMenuItemListener actionMenuItemListener)
	{
		if(actionMenu != null)
			throw new RuntimeException("Action Menu has been added already");
		
		actionMenu=new ActionMenuController(host, items, historyMode, actionMenuItemListener);
	}
	
	
	/**
	 * Wraps a new button in a layout tagged with tag and inserts it before the first wrapper with
	 * a smaller tag, so wrappers stay in descending tag order. Example: with tags [30, 20, 10], a
	 * new 20 stops at 10 (index 2), giving [30, 20, 20, 10]; an equal tag lands after the existing
	 * ones. The width split is not redone here; only a draw after layoutDone is cleared does that.
	 */
	public ClickableTagButton addAction(final int titleId, final int iconId, final int iconIdClicked, final int tag, final boolean visible, final ViewActionListener listener)
	{
		final LinearLayout menuItemLayout;
		final ClickableTagButton menuItem;
		
		int position;
		
		
		menuItemLayout=new LinearLayout(rootLayout.getContext());
		menuItemLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		// Padding on the leading side puts a gap before each button.
		if(rtl)
			menuItemLayout.setPadding(0, 0, padding, 0);
		else
			menuItemLayout.setPadding(padding, 0, 0, 0);
		
		menuItemLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		menuItemLayout.setClipChildren(false);
		menuItemLayout.setClipToPadding(false);

		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			menuItemLayout.setClipToOutline(false);
		}

		menuItem=new ClickableTagButton(host, titleId, iconId, iconIdClicked, actionBarSize, visible, listener);
		menuItemLayout.addView(menuItem);
		menuItemLayout.setTag(tag);

		// Every wrapper must carry an Integer tag; the cast unboxes it and throws on null or on
		// any other type.
		for(position=0; position < menuContainer.getChildCount(); position++)
		{
			if((int)menuContainer.getChildAt(position).getTag() < tag)
				break;
		}
		
		menuContainer.addView(menuItemLayout, position, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		return menuItem;
	}
	
	
	/**
	 * Fades the menu out, then marks it GONE and gives the title area full width; if the menu is
	 * already GONE, the call does nothing.
	 */
	public void hideActions()
	{
		if(menuContainer.getVisibility() != View.GONE)
		{
			menuContainer.startAnimation(new AnimationLoader(host, AnimRes.anim_fade_out, new AnimationEndListener()
			{
				@Override
				public void onAnimationEnd(final Animation animation)
				{
					super.onAnimationEnd(animation);
					
					menuContainer.setVisibility(View.GONE);
					
					titleContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				}
			}).getAnimation());
		}
	}
	
	
	/**
	 * searchLayout is cleared first, so a repeat call returns at once. If the row is still
	 * attached, it fades out and is removed on a later loop turn, while the content row is
	 * re-added if needed and faded in. Unlike the close button, this sends no empty text to the
	 * watcher.
	 */
	public void hideSearch()
	{
		final LinearLayout search=searchLayout;
		searchLayout=null;

		if(search == null)
			return;

		// indexOfChild gives -1 when the row has already been removed, for example by the close
		// button.
		if(rootLayout.indexOfChild(search) != -1)
		{
			search.startAnimation(new AnimationLoader(host, AnimRes.anim_fade_out, new AnimationEndListener()
			{
				@Override
				public void onAnimationEnd(final Animation animation)
				{
					rootLayout.post(new Runnable()
					{
						@Override
						public void run()
						{
							rootLayout.removeView(search);
						}
					});

				}
			}).getAnimation());

			contentLayout.startAnimation(new AnimationLoader(host, AnimRes.anim_fade_in).getAnimation());

			if(contentLayout.getParent() == null)
				rootLayout.addView(contentLayout);
		}
	}
	
	
	/**
	 * Has the controller remove its button, then forgets it so addActionMenu may be called again;
	 * does nothing when no menu is set.
	 */
	public void destroyActionMenu()
	{
		if(actionMenu != null)
		{
			actionMenu.close();
			actionMenu=null;
		}
	}
	
	
	/**
	 * Removes the first wrapper whose first child, the button, carries a tag equal to tag. It
	 * reads the button's tag, not the wrapper's sort tag from addAction. Children that are not
	 * LinearLayouts, or whose button has no tag, are skipped.
	 */
	public void removeAction(final int tag)
	{
		for(int pos=0; pos < menuContainer.getChildCount(); pos++)
		{
			if(menuContainer.getChildAt(pos) instanceof LinearLayout)
			{
				final LinearLayout layout=(LinearLayout)menuContainer.getChildAt(pos);
				final View clickableButton=layout.getChildAt(0);
				final Object tmp=clickableButton.getTag();
				
				if(tmp != null)
				{
					if((int)tmp == tag)
					{
						menuContainer.removeView(layout);
						menuContainer.requestLayout();
						
						break;
					}
				}
			}
		}
	}


	/**
	 * The first call creates the home slot at the start of the title area; later calls replace the
	 * button inside it. The same backTitleId as last time swaps at once, and a different one fades
	 * the old button out first. The returned button is the new one, even while that fade is still
	 * running.
	 */
	public ClickableTagButton setHomeAction(final int backTitleId, final int backIconId, final int backIconIdClicked, final ViewActionListener listener)
	{
		ClickableTagButton homeAction;
		
		
		if(titleContainer.findViewById(homeButtonId) == null)
		{
			final LinearLayout layout;
			
			
			layout=new LinearLayout(rootLayout.getContext());
			layout.setId(homeButtonId);
			layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
			layout.setPadding(0, 0, 0, 0);
			layout.setGravity(Gravity.CENTER_VERTICAL);
			// Index 0 keeps the home slot before the title text, which setTitle appends at the
			// end.
			titleContainer.addView(layout, 0);
			
			
			homeAction=new ClickableTagButton(host, backTitleId, backIconId, backIconIdClicked, actionBarSize, true, listener);
			layout.addView(homeAction);
		}
		else
		{
			homeAction=new ClickableTagButton(host, backTitleId, backIconId, backIconIdClicked, actionBarSize, true, listener);

			if(lastMenuId == backTitleId)
			{
				final ViewGroup buttonLayout=(ViewGroup)titleContainer.findViewById(homeButtonId);
				
				buttonLayout.removeAllViews();
				buttonLayout.addView(homeAction);
			}
			else
				swapHomeButton(homeAction);
		}
		
		lastMenuId=backTitleId;
		
		return homeAction;
	}
	
	
	/**
	 * Empties the home slot but keeps it, so a later setHomeAction takes the replace path.
	 */
	public void clearHomeAction()
	{
		if(titleContainer.findViewById(homeButtonId) != null)
			((ViewGroup)titleContainer.findViewById(homeButtonId)).removeAllViews();
	}
	
	
	/**
	 * The first call builds the title view; later calls only crossfade the text to titleText and
	 * ignore fontName.
	 */
	public void setTitle(final CharSequence titleText, final String fontName)
	{
		final LinearLayout textLayout;
		final TextView titleView;
		
		
		if(titleContainer.findViewById(titleId) != null)
		{
			animateTitle(titleText);
			return;
		}
		
		textLayout=new LinearLayout(rootLayout.getContext());
		textLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		if(rtl)
			textLayout.setPadding(0, 0, halfPadding, 0);
		else
			textLayout.setPadding(halfPadding, 0, 0, 0);
		
		textLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		
		if(fontName == null)
			titleView=new TextViewTypeFaced(rootLayout.getContext(), StringIds.roboto_regular);
		else
			titleView=new TextViewTypeFaced(rootLayout.getContext(), fontName);
		
		titleView.setId(titleId);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rootLayout.getContext().getResources().getDimensionPixelSize(DimenRes.title_text_size));
		titleView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		titleView.setText(titleText, TextView.BufferType.EDITABLE);
		titleView.setSingleLine();
		// Kept to one line and cut with an ellipsis when it is wider than the width resizeLayouts
		// gives the title area.
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		titleView.setTextColor(Color.BLACK);
		
		if(rtl)
		{
			titleView.setGravity(Gravity.RIGHT);
			if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
				titleView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
		}
		
		textLayout.addView(titleView);
		
		
		// Appended after the home slot, if one exists.
		titleContainer.addView(textLayout, titleContainer.getChildCount());
	}
	
	
	/**
	 * Makes the menu visible with a fade-in and clears layoutDone; invalidate asks for the draw
	 * that reruns the width split.
	 */
	public void showActions()
	{
		if(menuContainer.getVisibility() != View.VISIBLE)
		{
			menuContainer.setVisibility(View.VISIBLE);
			
			menuContainer.startAnimation(new AnimationLoader(host, AnimRes.anim_fade_in).getAnimation());
			
			layoutDone=false;
			rootLayout.invalidate();
		}
	}
}
