/*
 * Shows a full-screen, title-less information dialog with a title, a body and a single close
 * button. The constructor inflates the layout and wires the close button, and the static helpers
 * fill the title and body from resource ids or strings and then show it. show fades the root
 * layout in. dismiss fades it out and calls the real Dialog dismissal through dismissNow only when
 * the animation ends. No cancel listener is set, so a back-key cancel simply closes the dialog
 * through the same fading dismiss.
 */
package com.welretix.tms.droid.tasker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.TextView;

import com.welretix.droid.views.animation.AnimationEndListener;
import com.welretix.droid.views.animation.AnimationLoader;
import com.welretix.tms.droid.tasker.AnimResources;
import com.welretix.tms.droid.tasker.DrawableResources;
import com.welretix.tms.droid.tasker.Layouts;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.TaskerApp;

public class HelpDialog extends Dialog implements View.OnClickListener {

	public HelpDialog(Context context) {
		super(context);
		setUp();
	}

	/**
	 * The title feature must be removed before setContentView. After that, the window is stretched
	 * to fill the screen with no margins.
	 */
	private void setUp() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(DrawableResources.ic_transparent_bg_color);
		setCancelable(true);
		setContentView(Layouts.help_dialog);
		findViewById(ResourceIds.close).setOnClickListener(this);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.verticalMargin = 0;
		params.horizontalMargin = 0;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		params.gravity = Gravity.CENTER;
		getWindow().setAttributes(params);
	}

	/**
	 * The title and body both come from resource ids, which must exist or getString throws.
	 */
	public static HelpDialog showWithBodyRes(Context context, int title, int text) {
		HelpDialog dialog = new HelpDialog(context);
		dialog.setTitle(title);
		dialog.setBodyRes(text);
		dialog.show();
		return dialog;
	}

	/**
	 * The title comes from a resource id and the body is a ready string.
	 */
	public static HelpDialog showWithBodyText(Context context, int title, String text) {
		HelpDialog dialog = new HelpDialog(context);
		dialog.setTitle(title);
		dialog.setBodyText(text);
		dialog.show();
		return dialog;
	}

	/**
	 * Both texts are plain strings, so no resource lookup happens.
	 */
	public static HelpDialog showWithTitleAndBody(Context context, String title, String text) {
		HelpDialog dialog = new HelpDialog(context);
		dialog.setTitleText(title);
		dialog.setBodyText(text);
		dialog.show();
		return dialog;
	}

	public void setBodyRes(int id) {
		setBodyText(TaskerApp.getInstance().getResources().getString(id));
	}

	/**
	 * Stores the text as a Spannable, so spans in it are kept and can be changed after it is set.
	 */
	public void setBodySpannable(CharSequence text) {
		((TextView) findViewById(ResourceIds.tf_dialog_body)).setText(text, TextView.BufferType.SPANNABLE);
	}

	public void setBodyText(String text) {
		((TextView) findViewById(ResourceIds.tf_dialog_body)).setText(text);
	}

	/**
	 * The window stays until the fade-out finishes, and only then does dismissNow remove it.
	 */
	@Override
	public void dismiss()
	{
		View rootLayout = findViewById(ResourceIds.rootLayout);
		AnimationLoader anim = new AnimationLoader(this.getContext(), AnimResources.activity_anim_fade_out, new AnimationEndListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				super.onAnimationEnd(animation);
				dismissNow();
			}
		});
		rootLayout.startAnimation(anim.getAnimation());
	}

	public void setTitleText(String title) {
		((TextView) findViewById(ResourceIds.tv_dialog_title)).setText(title);
	}

	/**
	 * Removes the window at once through Dialog.dismiss, with no animation.
	 */
	public void dismissNow() {
		super.dismiss();
	}

	/**
	 * Only the close button dismisses the dialog. Clicks from any other view do nothing.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceIds.close) {
			dismiss();
		}
	}

	/**
	 * The window title is removed, so both setTitle overloads write to the layout's title view.
	 */
	@Override
	public void setTitle(int titleId) {
		setTitleText(TaskerApp.getInstance().getResources().getString(titleId));
	}

	@Override
	public void setTitle(CharSequence title) {
		((TextView) findViewById(ResourceIds.tv_dialog_title)).setText(title);
	}

	/**
	 * super.show comes first so the root view is attached before the fade-in starts.
	 */
	@Override
	public void show() {
		super.show();
		View rootLayout = findViewById(ResourceIds.rootLayout);
		AnimationLoader anim = new AnimationLoader(this.getContext(), AnimResources.activity_anim_fade_in);
		rootLayout.startAnimation(anim.getAnimation());
	}

}
