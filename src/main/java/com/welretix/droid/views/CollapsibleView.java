/*
 * Card-style vertical layout: a header row holding the title, an optional subtitle and an arrow
 * button, then a spacer, then any children added later. Tapping the arrow switches between two
 * heights. expand() records the full height once and shrinks the view to the header plus padding,
 * and collapse() grows it back to that recorded height. Each animation runs on a short-lived
 * thread that edits the shared layoutParams and posts layoutRunnable to apply every frame on the
 * UI thread. The expanded flag is checked each frame, so a later call cuts a running animation
 * short.
 */
package com.welretix.droid.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.res.AnimRes;
import app.res.DimenRes;
import app.res.DrawableResources;
import app.res.StringIds;
import com.welretix.tms.droid.tasker.Styleable;
import app.camera.capture.DisplayUtils;

import com.welretix.droid.views.animation.AnimationLoader;

/**
 * Provides a collapsible view with an animated expand/collapse toggle.
 * 
 * Styled through the CollapsibleView attributes Title and InnerPadding.
 */
public class CollapsibleView extends LinearLayout implements View.OnClickListener {
	/**
	 * Stays -1 until the first expand(), which stores the current height here; collapse() grows
	 * back to this value.
	 */
	private int collapsedHeight = -1;
	private boolean expanded = false;
	private int padding;
	private int onePx;
	protected LinearLayout header;
	protected LinearLayout content;
	private TextViewTypeFaced title;
	private TextViewTypeFaced subtitle;
	private ImageViewButton arrow;
	private CollapsibleListener listener;
	/**
	 * The only params object this view uses. setLayoutParams installs it, and the animation
	 * threads change its height and bottomMargin in place.
	 */
	private ViewGroup.MarginLayoutParams layoutParams;

	public interface CollapsibleListener {
		void onCollapsed();

		void onExpanded();
	}

	public CollapsibleView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(attrs);
	}

	private void init(AttributeSet attrs) {

		padding = getResources().getDimensionPixelSize(DimenRes.min_h_padding);
		onePx = getResources().getDimensionPixelSize(DimenRes.one_dp);

		// Apply the attributes
		final TypedArray styledAttributes = getContext().getTheme().obtainStyledAttributes(
				attrs, Styleable.CollapsibleView, 0, 0); // last 0 = no style
		final String title = styledAttributes.getString(
				Styleable.CollapsibleView_Title);
		final int innerPadding = (int) styledAttributes.getDimension(
				Styleable.CollapsibleView_InnerPadding, 0);
		final int iconSize = DisplayUtils.dpToPx(30);

		header = new LinearLayout(getContext());
		LayoutParams headerParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		header.setLayoutParams(headerParams);
		header.setPadding(0, 0, 0, 0);
		header.setGravity(Gravity.CENTER_VERTICAL);
		header.setOrientation(HORIZONTAL);

		/* Content layout */
		content = new LinearLayout(getContext());
		LayoutParams contentParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		content.setLayoutParams(contentParams);
		content.setOrientation(VERTICAL);
		this.title = new TextViewTypeFaced(getContext(),
				StringIds.roboto_medium) {
			// One-shot flag, so the width check runs on the first draw only.
			boolean measured = true;

			@Override
			public void draw(Canvas canvas) {
				if (measured) {
					measured = false;
					// If the title spans the header width minus both inner paddings, it is
					// narrowed to leave room for the arrow and this frame is skipped. For example,
					// a 400 px header, innerPadding 20 and iconSize 90 give a 360 px canvas, so
					// the title becomes 270 px wide.
					if (canvas.getWidth() == header.getWidth() - innerPadding * 2) {
						//try to keep the title within the bounds
						LayoutParams params = new LinearLayout.LayoutParams(canvas.getWidth() - iconSize,
								LayoutParams.WRAP_CONTENT);
						CollapsibleView.this.title.setLayoutParams(params);
						invalidate();
						return;
					}
				}
				super.draw(canvas);
			}
		};
		this.title.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		this.title.setTextColor(Color.BLACK);
		if (title != null) {
			this.title.setText(title);
		}
		this.title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				DisplayUtils.spToPx(18));
		content.addView(this.title);

		/* Indicator layout */
		LinearLayout indicatorLayout = new LinearLayout(getContext());
		indicatorLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		indicatorLayout.setGravity(Gravity.RIGHT);

		/* arrow */
		arrow = new ImageViewButton(getContext(), DrawableResources.ic_expand,
				DrawableResources.ic_expand);
		arrow.setLayoutParams(new LayoutParams(iconSize, iconSize));
		arrow.setOnClickListener(this);
		arrow.setRotation(-180);
		indicatorLayout.addView(arrow);

		/* header */
		header.addView(content);
		header.addView(indicatorLayout);
		header.setBackgroundColor(Color.WHITE);

		/* this view */
		setPadding(padding, padding, padding, padding);
		setBackgroundResource(DrawableResources.round_rec_bg);
		setOrientation(VERTICAL);

		/* build layout */
		addView(header);

		/* add margin view */
		View marginView = new View(getContext());
		// Spacer as tall as padding, placed between the header and any later children.
		LayoutParams marginViewParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, padding);
		marginView.setLayoutParams(marginViewParams);
		addView(marginView);
	}

	/**
	 * expand and collapse already set the flag and return early when the state is unchanged;
	 * toggle only decides which one to call.
	 */
	private synchronized void toggle() {
		if (expanded) {
			collapse();
			expanded = false;
		} else {
			expand();
			expanded = true;
		}
	}

	public String getTitle() {
		return title.getText().toString();
	}

	private final Runnable layoutRunnable = new Runnable() {
		@Override
		public void run() {
			setLayoutParams(layoutParams);
			requestLayout();
			invalidate();
		}
	};

	public void expand() {
		if (expanded) {
			return;
		}

		expanded = true;

		if (collapsedHeight == -1) {
			collapsedHeight = getHeight();
		}

		if (listener != null) {
			listener.onExpanded();
		}

		new Thread() {
			@Override
			public void run() {
				super.run();
				int vMinHeight = header.getHeight() + getPaddingTop() + getPaddingBottom();
				float step = 1;
				layoutParams.height = getHeight() - 2;

				while (expanded && layoutParams.height > vMinHeight) {
					post(layoutRunnable);
					step += .15f;
					// step grows by 0.15 each frame, and the int height drops by the truncated
					// result. From 500 it goes to 498, 496, 494, 492, 490, 488, then 485 once step
					// passes 2. The bottom margin shrinks by 1 per frame down to onePx.
					layoutParams.height -= step;
					layoutParams.bottomMargin = layoutParams.bottomMargin > onePx
							? layoutParams.bottomMargin - 1 : onePx;
					try {
						Thread.sleep(3);
					} catch (InterruptedException e) {
						//ignore
					}
				}
				//ensure if it got caught while finishing
				if (expanded) {
					layoutParams.height = vMinHeight;
					post(layoutRunnable);
				}
			}
		}.start();

		arrow.startAnimation(new AnimationLoader(getContext(), AnimRes.rotate_180_down).getAnimation());
	}

	public void collapse() {
		if (!expanded) {
			return;
		}
		expanded = false;

		if (listener != null) {
			listener.onCollapsed();
		}

		new Thread() {
			@Override
			public void run() {
				super.run();
				float step = 1;
				// Grows from the current height, so a collapse during an unfinished expand starts
				// from wherever the shrink stopped. With truncation, 100 becomes 101, 102, 103,
				// 104, 105, 106, then 108, while the bottom margin climbs back to padding.
				while (!expanded && layoutParams.height < collapsedHeight) {
					post(layoutRunnable);
					step += .15f;
					layoutParams.height += step;
					layoutParams.bottomMargin = layoutParams.bottomMargin < padding
							? layoutParams.bottomMargin + 1 : padding;
					try {
						Thread.sleep(3);
					} catch (InterruptedException e) {
						// ignore
					}
				}
				// Snaps to exactly collapsedHeight unless an expand has started in the meantime.
				if (!expanded) {
					layoutParams.height = collapsedHeight;
					post(layoutRunnable);
				}
			}
		}.start();

		arrow.startAnimation(new AnimationLoader(getContext(), AnimRes.rotate_180_up).getAnimation());
	}

	@Override
	public void onClick(View view) {
		if (view == arrow) {
			toggle();
		}
	}

	public void setCollapsibleListener(CollapsibleListener listener) {
		this.listener = listener;
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		// The params passed by a caller or inflater are ignored. The first call creates
		// full-width, wrap-content params with a bottom margin of padding, and every call installs
		// those.
		if (layoutParams == null) {
			LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			p.bottomMargin = padding;
			layoutParams = p;
		}
		super.setLayoutParams(layoutParams);
	}

	/**
	 * sets and creates subtitle
	 */
	public void setSubTitle(String subTitle) {
		// A null subtitle leaves any existing one unchanged. The subtitle view is created on first
		// use and added below the title.
		if (subTitle == null) {
			return;
		}
		if (this.subtitle == null) {
			this.subtitle = new TextViewTypeFaced(getContext(), StringIds.roboto_regular);
			this.subtitle.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			this.subtitle.setTextColor(Color.BLACK);
			this.subtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					DisplayUtils.spToPx(14));
			content.addView(this.subtitle);
		}
		this.subtitle.setText(subTitle);
	}

	public void setTitle(int title) {
		this.title.setText(title);
	}

	public void setTitle(String title) {
		this.title.setText(title);
	}
}
