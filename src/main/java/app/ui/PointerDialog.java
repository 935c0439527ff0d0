/*
 * Shows a full-window, title-less dialog that places its content and a pointer view beside an
 * anchor ImageViewButton, and can paint a tinted copy of the anchor's background over the anchor.
 * show calls updatePosition, which reads the anchor's window location and picks a side, either the
 * preferred position or the side nearest a screen edge. It then calls one of the four place
 * methods, except on the very first call. After that, the backdrop's draw override measures the
 * window's vertical shift into anchorOffset and runs updatePosition once more. Content set through
 * any setContentView goes through addContentView. Taps on the root outside the content, and
 * cancel, both end in dismiss.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import app.R;

import com.welretix.droid.views.ImageViewButton;

public class PointerDialog extends Dialog implements com.welretix.droid.views.ImageViewButton.OnBackgroundChangedListener, DialogInterface.OnCancelListener, View.OnClickListener
{
	public static int DEFAULT_POSITION = -1;
	public static int POSITION_BELOW = 2;
	private final int position;
	private View contentView;
	private ImageViewButton anchor;
	private FrameLayout rootView;
	private View pointer;
	/**
	 * Non-null from each updatePosition call until the backdrop's next draw, which takes it as the
	 * signal to measure the offset and reposition once.
	 */
	private int[] anchorLocation;
	private ImageView backdrop;
	private boolean updateOnLayout = false;
	private boolean tintEnabled = false;
	private boolean dismissed = false;
	private int tintColor = Color.WHITE;
	private int anchorOffset = 0;
	/**
	 * Makes the first updatePosition skip placement, because anchorOffset has not been measured
	 * yet; the backdrop's draw then makes the call that places the content.
	 */
	private boolean firstShow = true;
	private final int minPadding;
	private final int pointerWidth;
	private final int pointerHeight;

	public PointerDialog(ImageViewButton anchor)
	{
		this(anchor, DEFAULT_POSITION);
	}

	public PointerDialog(ImageViewButton anchor, int preferredPosition)
	{
		super(anchor.getContext());

		position = preferredPosition;
		final Context context = anchor.getContext();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(R.drawable.ic_transparent_bg_color);
		minPadding = getContext().getResources().getDimensionPixelSize(R.dimen.min_padding);
		pointerWidth = getContext().getResources().getDimensionPixelSize(R.dimen.pointer_width);
		pointerHeight = getContext().getResources().getDimensionPixelSize(R.dimen.pointer_height);

		super.setContentView(R.layout.pointing_dialog);
		rootView = (FrameLayout)findViewById(R.id.root_view);
		pointer = rootView.findViewById(R.id.pointer);

		backdrop = new AppCompatImageView(context)
		{
			@Override
			public void draw(Canvas canvas)
			{
				super.draw(canvas);
				if (anchorLocation != null)
				{
					final int[] location = new int[2];
					backdrop.getLocationOnScreen(location);
					// The backdrop's real screen position minus its position within the root gives
					// the dialog window's vertical shift, e.g. 60 px. Later updates subtract it,
					// and a zero difference keeps the previous offset.
					if (location[1] - (int)backdrop.getY() != 0)
					{
						anchorOffset = location[1] - (int)backdrop.getY();
					}
					updatePosition();
					postInvalidate();
					// Cleared after the call, so this block runs once per updatePosition and not
					// on every draw.
					anchorLocation = null;
				}
			}
		};
		rootView.addView(backdrop);

		this.anchor = anchor;

		final WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.verticalMargin = 0;
		lp.horizontalMargin = 0;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		lp.windowAnimations = R.style.DialogAnim;
		getWindow().setAttributes(lp);
		setCanceledOnTouchOutside(true);

		setOnCancelListener(this);
		rootView.setOnClickListener(this);
	}

	private void placeSide(int[] anchorLocation)
	{
		// Rotated 90 degrees, the pointer stands left of the anchor. The content starts at
		// minPadding, is as wide as the pointer's X, and its top is pointerWidth above the
		// pointer, but not above minPadding.
		pointer.setPivotX(pointerWidth / 2);
		pointer.setPivotY(pointerHeight / 2);
		pointer.setRotation(90f);
		pointer.setX(anchorLocation[0] - minPadding - pointerHeight);
		pointer.setY(anchorLocation[1] + (anchor.getHeight() - pointerHeight) / 2);
		if (contentView != null)
		{
			contentView.setX(minPadding);
			int y = (int)(pointer.getY() - pointerWidth);
			// ends one past the larger of y and minPadding
			while (y++ < minPadding)
			{
			}
			contentView.setY(y);
			contentView.setLayoutParams(new FrameLayout.LayoutParams((int)pointer.getX(), contentView.getLayoutParams().height));
		}
	}

	private void placeOtherSide(int[] anchorLocation)
	{
		pointer.setPivotX(pointerWidth / 2);
		pointer.setPivotY(pointerHeight / 2);
		pointer.setRotation(-90f);
		// The mirror of placeSide: the pointer sits right of the anchor, minPadding away, and the
		// content runs from just past it to minPadding short of the right edge.
		pointer.setX(anchorLocation[0] + anchor.getWidth() + minPadding + pointerHeight - pointerWidth);
		pointer.setY(anchorLocation[1] + (anchor.getHeight() - pointerHeight) / 2);
		if (contentView != null)
		{
			int x = anchorLocation[0] + anchor.getWidth() + pointerHeight;
			contentView.setX(x);
			contentView.setY(Math.max((int)(pointer.getY() - pointerWidth), minPadding) + 1);
			contentView.setLayoutParams(new FrameLayout.LayoutParams(rootView.getWidth() - minPadding - x, contentView.getLayoutParams().height));
		}
	}

	private void placeAbove(int[] anchorLocation)
	{
		// The mirror of placeBelow: the pointer, turned to point down, is centred over the anchor
		// and the content ends minPadding below the pointer's top.
		pointer.setRotation(180f);
		pointer.setX(anchorLocation[0] + (anchor.getWidth() - pointerWidth) / 2);
		pointer.setY(anchorLocation[1] - minPadding - pointerHeight);
		if (contentView != null)
		{
			contentView.setX((rootView.getWidth() - contentView.getWidth()) / 2);
			// The content keeps its padding, so the height it was laid out with stays its height.
			contentView.setY(pointer.getY() + minPadding - contentView.getHeight());
		}
	}

	private void placeBelow(int[] anchorLocation)
	{
		pointer.setX(anchorLocation[0] + (anchor.getWidth() - pointerWidth) / 2);
		// Centres the pointer under the anchor, e.g. anchor x 100, width 96 and pointerWidth 32
		// give pointer X 132. The content starts minPadding above the pointer's bottom edge.
		pointer.setY(anchorLocation[1] + anchor.getHeight() + minPadding);
		if (contentView != null)
		{
			contentView.setX((rootView.getWidth() - contentView.getWidth()) / 2);
			contentView.setY(pointer.getY() + pointerHeight - minPadding);
			contentView.setPadding(minPadding, 0, minPadding, minPadding);
		}
	}

	@Override
	public void onBackgroundChanged()
	{
		// Runs when the anchor's background changes: the old filter is removed, the new background
		// is copied and it is tinted again.
		clearTint();
		copyBackground();
		applyTint();
	}

	@Override
	public void addContentView(View view, ViewGroup.LayoutParams params)
	{
		contentView = view;
		// A click listener makes the content take its own taps, so only taps on rootView outside
		// the content reach onClick's dismiss.
		contentView.setOnClickListener(this);
		if (params == null)
		{
			// Index 0 makes the content draw beneath the pointer and the backdrop.
			rootView.addView(view, 0);
		}
		else
		{
			rootView.addView(view, 0, params);
		}
		rootView.requestLayout();
	}

	@Override
	public void dismiss()
	{
		if (dismissed)
		{
			return;
		}
		dismissed = true;
		super.dismiss();
		anchor.setOnBackgroundChangedListener(null);
		clearTint();
	}

	public void setTintEnabled(boolean enabled)
	{
		tintEnabled = enabled;
		if (tintEnabled)
		{
			// Tinting needs updateOnLayout, since only that branch of updatePosition sizes the
			// backdrop and copies the background into it.
			setUpdateOnLayout(true);
		}
	}

	protected void clearTint()
	{
		if (tintEnabled)
		{
			// The filter sits on the drawable taken from the anchor, so the anchor is redrawn as
			// well.
			backdrop.getBackground().setColorFilter(null);
			backdrop.invalidate();
			anchor.invalidate();
		}
	}

	protected void applyTint()
	{
		if (tintEnabled)
		{
			backdrop.getBackground().setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
			backdrop.invalidate();
		}
	}

	protected void updatePosition()
	{
		anchor.setOnBackgroundChangedListener(this);

		anchorLocation = new int[2];
		anchor.getLocationInWindow(anchorLocation);
		anchorLocation[1] -= anchorOffset;

		int position = this.position;
		// The distances to the left, right, top and bottom screen edges are indexed 0 to 3,
		// matching the cases of the switch below.
		if (position == DEFAULT_POSITION)
		{
			final int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
			final int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
			final int[] distances = new int[4];
			distances[0] = anchorLocation[0];
			distances[1] = screenWidth - (anchorLocation[0] + anchor.getWidth());
			distances[2] = anchorLocation[1];
			distances[3] = screenHeight - (anchorLocation[1] + anchor.getHeight());
			// first side whose distance is not larger than any later one
			int minIndex = 0;
			// Ties go to the earlier side: distances 40, 300, 40, 900 give index 0, because 40 is
			// not larger than any later value. For i = 3 the check always passes, so the loop
			// always ends with a choice.
			for (int i = 0; i < 4; i++)
			{
				int j = i + 1;
				while (j < 4 && distances[i] <= distances[j])
				{
					j++;
				}
				if (j == 4)
				{
					minIndex = i;
					break;
				}
			}
			position = minIndex;
		}

		if (firstShow)
		{
			firstShow = false;
		}
		else
			switch (position)
			{
				// Nearest the left edge places the content to the right of the anchor, nearest the
				// right edge to its left, nearest the top below it, and nearest the bottom above
				// it.
				case 0:
					placeOtherSide(anchorLocation);
					break;

				case 1:
					placeSide(anchorLocation);
					break;

				case 2: // below
					placeBelow(anchorLocation);
					break;

				case 3: // above
					placeAbove(anchorLocation);
					break;
			}

		if (updateOnLayout)
		{
			// Lays the backdrop exactly over the anchor, so its tinted copy of the background
			// covers the anchor.
			backdrop.setX(anchorLocation[0]);
			backdrop.setY(anchorLocation[1]);
			backdrop.setLayoutParams(new FrameLayout.LayoutParams(anchor.getWidth(), anchor.getHeight()));
			copyBackground();
			applyTint();
		}
		rootView.requestLayout();
	}

	protected void copyBackground()
	{
		backdrop.setBackground(anchor.getBackground());
	}

	public void setUpdateOnLayout(boolean alwaysUpdate)
	{
		updateOnLayout = alwaysUpdate;
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		dismiss();
	}

	@Override
	public void onClick(View view)
	{
		if (view == rootView)
		{
			dismiss();
		}
	}

	@Override
	public void setContentView(int layoutResID)
	{
		final LayoutInflater inflater = LayoutInflater.from(getContext());
		addContentView(inflater.inflate(layoutResID, rootView, false), null);
	}

	@Override
	public void setContentView(View view)
	{
		addContentView(view, null);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params)
	{
		addContentView(view, params);
	}

	@Override
	public void show()
	{
		// Reset so that a dialog shown again can be dismissed again.
		dismissed = false;
		super.show();
		updatePosition();
	}
}
