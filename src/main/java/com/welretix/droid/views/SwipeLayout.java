/*
 * Container whose content can be dragged sideways to reveal an action view beneath it on either
 * side, and which snaps open or shut on release. Children added through the one- and two-argument
 * addView go into contentLayout, inside slidingLayout; the subclass supplies the two action views,
 * stacked under slidingLayout. Every touch is intercepted. Dragging moves slidingLayout's x within
 * a fifth of the content width, and other events are forwarded by hand. On release settleSwipe
 * picks the resting spot, animates on a background thread and reports to the StatusCallbacks
 * listener.
 */
package com.welretix.droid.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.camera.capture.DisplayUtils;
import com.welretix.droid.views.callback.StatusCallbacks;

public abstract class SwipeLayout extends FrameLayout {
	private boolean           firstMeasure = true;
	/**
	 * Horizontal steps under one dp per move event are dropped.
	 */
	private int               touchSlop    = DisplayUtils.dpToPx(1.0f);

	private boolean           hasLeftSwipe;
	private boolean           hasRightSwipe;

	private float             lastTouchX;

	/**
	 * Both are read by the animation thread: a new drag or a newer animation makes a running loop
	 * stop.
	 */
	private volatile boolean  swipeStarted;
	private volatile Thread   animationThread;
	/**
	 * Distance slidingLayout may travel either way from paddingLeft, set in onMeasure to a fifth
	 * of the content width.
	 */
	private int               swipeWidth;

	private boolean           swipingLeft;
	private boolean           swipingRight;

	private boolean           leftOpened;
	private boolean           rightOpened;

	private LinearLayout      contentLayout;
	private StatusCallbacks swipeListener;

	private LinearLayout slidingLayout;

	public SwipeLayout(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		this.initViews(attrs);
	}

	/**
	 * The result is stored as hasLeftSwipe or hasRightSwipe; a null view means there is no swipe
	 * in that direction.
	 */
	private boolean addSwipeView(final View swipeView) {
		if(swipeView != null) {
			if(swipeView.getLayoutParams() == null) {
				swipeView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT
				                                                       ,                       FrameLayout.LayoutParams
				                                                       .WRAP_CONTENT));
			}

			super.addView(swipeView, -1, swipeView.getLayoutParams());
			return true;
		}
		return false;
	}

	private void animateTo(final int destX) {
		final Thread animation = new Thread() {
			@Override
			public void run() {
				{
					// The direction is fixed at the start: moving left when the current x is
					// greater than the target.
					final boolean isLeftSwipe = (SwipeLayout.this.slidingLayout.getX()
					                             - destX) > 0;
					int speed = 15;
					// Steps of three pixels, with delays of 15, 13, 11, 9, 7, 5 and then 3 ms:
					// going from 0 to -100 takes 34 steps and overshoots to -102.
					int modifier                                = isLeftSwipe ? -3 : 3;

					while((SwipeLayout.this.animationThread == this) && !SwipeLayout.this.swipeStarted && ((isLeftSwipe
					                                          && ((int)SwipeLayout.this.slidingLayout.getX() > destX)) || ((!isLeftSwipe)
					                                                                                                       && ((int)SwipeLayout.this.slidingLayout.getX() < destX)))) {

						SwipeLayout.this.slidingLayout.setX(SwipeLayout.this.slidingLayout.getX() + modifier);
						SwipeLayout.this.slidingLayout.postInvalidate();

						try {
							sleep(speed);
						}
						catch(final InterruptedException e) { }

						if(speed > 4) { // Shorten the delay on each step, down to a minimum
							speed -= 2;
						}
					}
					// Snaps to the exact target to undo the overshoot, unless a newer animation
					// has taken over.
					if(SwipeLayout.this.animationThread == this) {
						SwipeLayout.this.slidingLayout.setX(destX);
						SwipeLayout.this.slidingLayout.postInvalidate();
					}
				}
			}
		};
		this.animationThread = animation;
		animation.start();
	}

	private void sendCancelToSwipe(final MotionEvent ev) {
		// A cancel at 0,0 with the gesture's down time, so the view that got ACTION_DOWN is
		// cancelled once a drag begins.
		final MotionEvent cancelDownEvent = MotionEvent.obtain(ev.getDownTime(), ev.getEventTime()
		,                                                      MotionEvent.ACTION_CANCEL, 0, 0
		,                                                      0);

		if(this.swipingLeft) {
			this.getSwipeLeftView().onTouchEvent(cancelDownEvent);
		}
		else if(this.swipingRight) {
			this.getSwipeRightView().onTouchEvent(cancelDownEvent);
		}
		else {
			this.contentLayout.dispatchTouchEvent(cancelDownEvent);
		}
	}

	private void settleSwipe() {
		this.rightOpened = false;
		this.leftOpened = false;
		// Opening thresholds are half of swipeWidth: with swipeWidth 80, x at -40 or less opens
		// the left view, and 40 or more opens the right one.
		if(this.hasLeftSwipe
		   && (this.slidingLayout.getX() <= (-(this.swipeWidth / 2)))) {
			this.animateTo((-this.swipeWidth) + this.getPaddingLeft());
			this.leftOpened = true;
			// The listener is called without a null check, so setOnSwipedListener must come before
			// the first settle or closeAnimated.
			this.swipeListener.onCancel();
		}
		else if(this.hasRightSwipe
		        && (this.slidingLayout.getX() >= (this.swipeWidth / 2))) {
			this.animateTo(this.swipeWidth + this.getPaddingLeft());
			this.rightOpened = true;
			this.swipeListener.onConfirm();
		}
		else {
			this.animateTo(this.getPaddingLeft());
			this.swipeListener.onSkip();
		}
	}

	private void initViews(final AttributeSet attrs) {
		// sliding view contains main view (a single child)
		this.slidingLayout = new LinearLayout(this.getContext());
		this.slidingLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT
		                                                                ,                       FrameLayout
		                                                                .LayoutParams.WRAP_CONTENT));
		// Added last, this layer is drawn over the action views, and its background hides them
		// until the content slides away.
		this.slidingLayout.setBackgroundColor(Color.WHITE);

		// Contains the contentView added to SwipeLayout
		this.contentLayout = new LinearLayout(this.getContext(), attrs);
		this.contentLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT
		,                                                               FrameLayout.LayoutParams
		                                                                .WRAP_CONTENT));
		this.slidingLayout.addView(this.contentLayout);

		// Called from the constructor, so the subclass getters run before the subclass's own field
		// initialisers.
		this.hasRightSwipe = this.addSwipeView(this.getSwipeRightView());
		this.hasLeftSwipe = this.addSwipeView(this.getSwipeLeftView());

		super.addView(this.slidingLayout, -1, this.slidingLayout.getLayoutParams());
	}

	@Override
	public void addView(final View child) {
		this.contentLayout.addView(child);
	}

	@Override
	public void addView(final View child, final int index) {
		this.contentLayout.addView(child, index);
	}

	@Override
	public void addView(final View child, final int index, final ViewGroup.LayoutParams params) {
		// Unlike the other overloads, this one adds to the frame itself, as a sibling of
		// slidingLayout rather than into the content.
		super.addView(child, index, params);
	}

	@Override
	public void addView(final View child, final ViewGroup.LayoutParams params) {
		this.contentLayout.addView(child, params);
	}

	protected abstract View getSwipeLeftView();

	protected abstract View getSwipeRightView();

	/**
	 * Tags are kept on contentLayout, matching setTag.
	 */
	@Override
	public Object getTag() {
		return this.contentLayout.getTag();
	}

	/**
	 * Jumps back with no animation and no listener callback, and does nothing when neither side is
	 * open.
	 */
	public void closeImmediately() {
		if(this.rightOpened || this.leftOpened) {
			this.slidingLayout.setX(this.getPaddingLeft());
			this.swipingRight = false;
			this.swipingLeft = false;
			this.leftOpened = false;
			this.rightOpened = false;
		}
	}

	public void closeAnimated() {
		if(this.rightOpened || this.leftOpened) {
			this.animateTo(this.getPaddingLeft());
			this.swipeListener.onSkip();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(final MotionEvent ev) {
		// Every event comes to onTouchEvent, which forwards to children itself.
		return true;
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		if(this.firstMeasure) { // Size the sliding and content layouts from this view's layout params
			this.firstMeasure = false;

			// These are the raw layout params, so MATCH_PARENT or WRAP_CONTENT constants pass
			// unchanged to both inner layouts.
			final int measuredWidth = this.getLayoutParams().width;
			final int measuredHeight = this.getLayoutParams().height;

			this.slidingLayout.setLayoutParams(new FrameLayout.LayoutParams(measuredWidth
			,                                                               measuredHeight));
			this.contentLayout.setLayoutParams(new LinearLayout.LayoutParams(measuredWidth
			,                                                                measuredHeight));
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Content measured at 400 wide gives swipeWidth 80, and each action view becomes 80 wide
		// by the content height.
		this.swipeWidth = this.contentLayout.getMeasuredWidth() / 5;
		final int contentHeight = this.contentLayout.getMeasuredHeight();

		if(this.hasRightSwipe) {
			final View swipeRightView = this.getSwipeRightView();
			ViewGroup.LayoutParams layoutParams = swipeRightView.getLayoutParams();
			if(layoutParams == null) {
				layoutParams = new FrameLayout.LayoutParams(this.swipeWidth, contentHeight);
			}
			else if(((layoutParams.width != this.swipeWidth)
			         || (layoutParams.height != contentHeight))) {
				layoutParams.width = this.swipeWidth;
				layoutParams.height = contentHeight;
			}
			swipeRightView.setLayoutParams(layoutParams);
		}

		if(this.hasLeftSwipe) {
			final View swipeLeftView = this.getSwipeLeftView();
			ViewGroup.LayoutParams layoutParams = swipeLeftView.getLayoutParams();
			if(layoutParams == null) {
				layoutParams = new FrameLayout.LayoutParams(this.swipeWidth, contentHeight);
			}
			else if(((layoutParams.width != this.swipeWidth)
			         || (layoutParams.height != contentHeight))) {
				layoutParams.width = this.swipeWidth;
				layoutParams.height = contentHeight;
			}
			swipeLeftView.setLayoutParams(layoutParams);
			// The left action view sits at the right edge: a measured width of 400 with no right
			// padding puts it at x 320.
			swipeLeftView.setX(this.getMeasuredWidth() - this.swipeWidth
			                   - this.getPaddingRight());
		}

		// Measures again so the action-view sizes just set take effect.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent ev) {
		// Multi-touch events are consumed and ignored.
		if(ev.getPointerCount() == 1) {
			if(ev.getAction() == MotionEvent.ACTION_DOWN) {
				this.lastTouchX = ev.getX();
				// While a side is open, a down goes only to that action view, and only if it lands
				// inside it; the content gets nothing.
				if(this.leftOpened) {
					final Rect leftRect = new Rect();
					this.getSwipeLeftView().getHitRect(leftRect);
					if(leftRect.contains((int)ev.getX(), (int)ev.getY())) {
						this.getSwipeLeftView().onTouchEvent(ev);
						this.swipingLeft = true;
					}
					return true;

				}
				else if(this.rightOpened) {
					final Rect rightRect = new Rect();
					this.getSwipeRightView().getHitRect(rightRect);
					if(rightRect.contains((int)ev.getX(), (int)ev.getY())) {
						this.getSwipeRightView().onTouchEvent(ev);
						this.swipingRight = true;
					}
					return true;
				}
				this.contentLayout.dispatchTouchEvent(ev);
			}
			else if(ev.getAction() == MotionEvent.ACTION_MOVE) {
				// Positive when the finger moves left. lastTouchX is updated in the same step,
				// even for moves that are then dropped.
				final float touchDelta = this.lastTouchX - (this.lastTouchX = ev.getX());
				final float destX = this.slidingLayout.getX() - touchDelta;

				// Drops the move when the target x is exactly 0 or the step is under touchSlop, so
				// drags slower than one dp per event never move the content.
				if(!((destX != 0)
				     && (!((-this.touchSlop < touchDelta) && (touchDelta < this.touchSlop))))) {
					return true;
				}

				// The first accepted move starts the swipe, cancels the press on the touched child
				// and halts any running animation.
				if(!this.swipeStarted) {
					this.swipeStarted = true;
					this.sendCancelToSwipe(ev);
				}

				// Ignores steps toward a side that has no action view once the content is already
				// past paddingLeft in that direction.
				if(((!this.hasLeftSwipe) && (touchDelta > 0)
				    && (this.slidingLayout.getX() < this.getPaddingLeft()))
				   || ((!this.hasRightSwipe) && (touchDelta < 0)
				       && (this.slidingLayout.getX() > this.getPaddingLeft()))) {
					return true;
				}

				float finalDest = 0;
				// Clamps the target to paddingLeft when that side has no action view, otherwise to
				// within swipeWidth of paddingLeft: with swipeWidth 80 and no padding, -95 becomes
				// -80.
				if(((!this.hasRightSwipe) && (destX > this.getPaddingLeft()))
				   || ((!this.hasLeftSwipe) && (destX < this.getPaddingLeft()))) {
					finalDest = this.getPaddingLeft();
				}
				else if(destX < ((-this.swipeWidth) + this.getPaddingLeft())) {
					finalDest = (-this.swipeWidth) + this.getPaddingLeft();
				}
				else if(destX > (this.swipeWidth + this.getPaddingLeft())) {
					finalDest = this.swipeWidth + this.getPaddingLeft();
				}
				else {
					finalDest = destX;
				}
				this.slidingLayout.setX(finalDest);
			}
			else if(this.swipeStarted) {
				// Gesture ended while swiping: settle to the nearest position
				this.swipeStarted = false;
				// Up, cancel and any other non-move action after a drag end the swipe here.
				this.settleSwipe();
			}
			else if(this.swipingLeft) { // Forward the rest of the gesture to the left swipe view
				// Only one such event is forwarded before the flag clears.
				this.getSwipeLeftView().onTouchEvent(ev);
				this.swipingLeft = false;
			}
			else if(this.swipingRight) { // Forward the rest of the gesture to the right swipe view
				this.getSwipeRightView().onTouchEvent(ev);
				this.swipingRight = false;
			}
			else {
				this.contentLayout.dispatchTouchEvent(ev);
			}
		}
		return true;
	}

	@Override
	public void setBackgroundColor(final int color) {
		// Colours the sliding layer, whose background covers the action views.
		this.slidingLayout.setBackgroundColor(color);
	}

	@Override
	public void setOnClickListener(final View.OnClickListener l) {
		// Clicks go to contentLayout, which gets events from onTouchEvent while no side is open.
		this.contentLayout.setOnClickListener(l);
	}

	public void setOnSwipedListener(final StatusCallbacks swipeListener) {
		this.swipeListener = swipeListener;
	}

	public void setOrientation(final int orientation) {
		this.contentLayout.setOrientation(orientation);
	}

	@Override
	public void setTag(final Object tag) {
		this.contentLayout.setTag(tag);
	}
}
