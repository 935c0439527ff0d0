/*
 * Builds a dimmed full-screen overlay with a bottom sheet holding a title, a close button and a
 * list of KeyValueItem options, and reports the outcome through SelectionListener. The constructor
 * attaches the overlay to the parent, slideIn animates the sheet up, and draw moves the sheet to
 * the bottom on its first pass. Clicks on the close button and on list rows both arrive in
 * onClick, which notifies the listener and calls dismiss. The overlay is removed from the parent
 * when the slide-out animation ends.
 */
package app.ui;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.R;
import app.ui.adapter.PopupAdapter;
import app.camera.capture.DisplayUtils;

import com.welretix.droid.views.ImageViewButton;
import com.welretix.droid.views.TextViewTypeFaced;
import com.welretix.droid.views.animation.AnimationEndListener;
import com.welretix.droid.views.animation.AnimationLoader;
import com.welretix.droid.views.decoration.PlainDividerDecoration;

public class BottomSheetView extends FrameLayout implements OverlayView, View.OnClickListener
{
	private final SelectionListener listener;
	private final LinearLayout sheet;
	private final FrameLayout content;
	private final ImageViewButton closeButton;
	private final RecyclerView list;
	private final int padding;
	private final FrameLayout parent;
	private final Activity activity;
	/**
	 * Set by the first dismiss and never cleared, so repeated clicks during the exit animation
	 * start no second animation.
	 */
	private boolean dismissing;

	public BottomSheetView(Activity activity, FrameLayout parent, int height, int title, KeyValueItem[] options, SelectionListener listener)
	{
		super(activity);
		this.listener = listener;
		padding = getResources().getDimensionPixelSize(R.dimen.mid_padding);
		this.parent = parent;
		this.activity = activity;

		setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// The overlay adds itself to the parent here, so callers do not add it again.
		this.parent.addView(this);

		sheet = new LinearLayout(activity);
		sheet.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
		sheet.setBackgroundResource(R.drawable.top_round_rec_bg);
		sheet.setOrientation(LinearLayout.VERTICAL);
		addView(sheet);

		setBackgroundColor(getResources().getColor(R.color.transparent_black));

		content = new FrameLayout(activity);
		content.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		content.setPadding(padding, padding, padding, padding);
		sheet.addView(content);

		final LinearLayout headerFrame = new LinearLayout(activity);
		final int closeSize = DisplayUtils.dpToPx(24f);
		closeButton = new ImageViewButton(activity, R.drawable.ic_close_black, R.drawable.ic_close_pressed);
		closeButton.setLayoutParams(new LinearLayout.LayoutParams(closeSize, closeSize));
		closeButton.setOnClickListener(this);
		// headerFrame and titleFrame both fill content and overlap: the close button sits at the
		// right end of one and the title at the left of the other.
		headerFrame.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		headerFrame.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		headerFrame.addView(closeButton);
		content.addView(headerFrame);

		final LinearLayout titleFrame = new LinearLayout(activity);
		final TextViewTypeFaced titleTextView = new TextViewTypeFaced(activity, DisplayUtils.getMediumTypeface());
		titleTextView.setEllipsize(TextUtils.TruncateAt.END);
		titleTextView.setText(title);
		titleTextView.setTextColor(Color.BLACK);
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.spToPx(22f));
		titleTextView.setSingleLine();
		final FrameLayout.LayoutParams titleFrameLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// This margin keeps the single-line, ellipsized title clear of the close button that lies
		// over the same area.
		titleFrameLayout.rightMargin = closeSize + padding;
		titleFrame.setLayoutParams(titleFrameLayout);
		titleFrame.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		titleFrame.addView(titleTextView);

		content.addView(titleFrame);

		list = new RecyclerView(activity);
		list.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
		list.addItemDecoration(new PlainDividerDecoration(activity, getResources().getColor(R.color.side_nav_separator)));
		// onClick treats every click that does not come from the close button as a list row
		// carrying its KeyValueItem in the view tag.
		list.setAdapter(new PopupAdapter(options, this));
		sheet.addView(list);
	}

	/**
	 * Animates only the sheet; the dim overlay appears at once.
	 */
	public void slideIn()
	{
		final Animation slideFromBottom = AnimationUtils.loadAnimation(activity, R.anim.slide_in_from_bottom);
		sheet.startAnimation(slideFromBottom);
	}

	@Override
	public void draw(Canvas canvas)
	{
		super.draw(canvas);
		// A sheet Y of 0 means the sheet still sits at the top, where the FrameLayout placed it.
		// It is moved so that it ends at the overlay's bottom, e.g. 1920 - 800 = 1120 px, and a
		// redraw is requested to show it there.
		if (sheet.getY() == 0)
		{
			sheet.setY(getHeight() - sheet.getHeight());
			invalidate();
		}
	}

	@Override
	public void dismiss()
	{
		if (dismissing)
		{
			return;
		}
		dismissing = true;

		// Removal waits for the slide-out to end, so the sheet stays visible while it leaves.
		final AnimationEndListener removeListener = new AnimationEndListener()
		{
			@Override
			public void onAnimationEnd(Animation animation)
			{
				super.onAnimationEnd(animation);
				parent.removeView(BottomSheetView.this);
			}
		};
		final AnimationLoader bottomOutAnim = new AnimationLoader(activity, R.anim.slide_out_to_bottom, removeListener);
		sheet.startAnimation(bottomOutAnim.getAnimation());
	}

	@Override
	public void onClick(View view)
	{
		// Cancel dismisses before notifying, while a selection notifies first and then dismisses;
		// with a null listener both paths only dismiss.
		if (view == closeButton)
		{
			dismiss();
			if (listener != null)
			{
				listener.onCanceled();
			}
		}
		else
		{
			// A row whose tag is not a KeyValueItem would throw ClassCastException here.
			final KeyValueItem selected = (KeyValueItem)view.getTag();
			if (listener != null)
			{
				listener.onItemSelected(selected);
			}
			dismiss();
		}
	}

	public interface SelectionListener
	{
		void onItemSelected(KeyValueItem selected);

		void onCanceled();
	}
}
