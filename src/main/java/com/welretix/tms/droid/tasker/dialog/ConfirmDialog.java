/*
 * Shows a full-screen, title-less confirmation dialog with a title, a body and two buttons, and
 * reports the user's choice to a Listener. The constructor inflates the layout and routes both
 * buttons and the back-key cancel to this class, so the static helpers only fill in text and,
 * except create, show it. A button press calls the listener first and then dismiss. dismiss fades
 * the root layout out and performs the real Dialog dismissal through dismissNow only when the
 * animation ends, while show fades the same root layout in. The text setters look views up by id,
 * so they work only after setUp has set the content view.
 */
package com.welretix.tms.droid.tasker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.util.Linkify;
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConfirmDialog extends Dialog implements View.OnClickListener, DialogInterface.OnCancelListener {

	/**
	 * Called once per button press, and also on back-key cancel through onCancel.
	 */
	private final Listener listener;

	public ConfirmDialog(Context context, Listener listener) {
		super(context);
		this.listener = listener;
		setUp();
	}

	/**
	 * requestWindowFeature has to come before setContentView or the framework throws. The window
	 * attributes are applied after the content is set and stretch the window to the full screen
	 * with no margins.
	 */
	private void setUp() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(DrawableResources.ic_transparent_bg_color);
		setCancelable(true);
		setContentView(Layouts.confirm_dialog);
		setOnCancelListener(this);
		findViewById(ResourceIds.cancel).setOnClickListener(this);
		findViewById(ResourceIds.bt_complete).setOnClickListener(this);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.verticalMargin = 0;
		params.horizontalMargin = 0;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		params.gravity = Gravity.CENTER;
		getWindow().setAttributes(params);
	}

	/**
	 * Fills all four texts from resource ids and shows the dialog at once. Every id must exist, or
	 * getString throws.
	 */
	public static ConfirmDialog showFull(Context context, int title, int text, int yesText, int noText, Listener l) {
		ConfirmDialog dialog = new ConfirmDialog(context, l);
		dialog.setTitle(title);
		dialog.setBodyRes(text);
		dialog.setCompleteRes(yesText);
		dialog.setCancelText(noText);
		dialog.show();
		return dialog;
	}

	/**
	 * Builds the dialog without showing it, so the caller can change it first.
	 */
	public static ConfirmDialog create(Context context, int title, int text, Listener l) {
		// The button labels stay as the layout defines them unless setCompleteRes, setCompleteText
		// or setCancelText is called before showing.
		ConfirmDialog dialog = new ConfirmDialog(context, l);
		dialog.setTitle(title);
		dialog.setBodyRes(text);
		return dialog;
	}

	/**
	 * Same as create, but the dialog is shown immediately.
	 */
	public static ConfirmDialog showWithTitleAndBodyRes(Context context, int title, int text, Listener l) {
		ConfirmDialog dialog = new ConfirmDialog(context, l);
		dialog.setTitle(title);
		dialog.setBodyRes(text);
		dialog.show();
		return dialog;
	}

	/**
	 * Takes the body as a ready string instead of a resource id.
	 */
	public static ConfirmDialog showWithTitleAndBodyText(Context context, int title, String text, Listener l) {
		ConfirmDialog dialog = new ConfirmDialog(context, l);
		dialog.setTitle(title);
		dialog.setBodyText(text);
		dialog.show();
		return dialog;
	}

	/**
	 * Every match of the regex in the body view becomes a link to the same url, because the
	 * transform filter ignores the matched text and returns url; url is also passed as the scheme
	 * argument. Linkify only scans the text already in the view, so call this after the body is
	 * set.
	 */
	public void linkify(String pattern, final String url)
	{
		Pattern createGroupPattern = Pattern.compile(pattern);
		Linkify.TransformFilter filter = new Linkify.TransformFilter() {
			@Override
			public String transformUrl(Matcher matcher, String s) {
				return url;
			}
		};
		Linkify.addLinks(((TextView) findViewById(ResourceIds.tf_dialog_body)), createGroupPattern, url, null, filter);
	}

	public void setCancelText(int id) {
		((TextView) findViewById(ResourceIds.cancel)).setText(id);
	}

	/**
	 * Resolves the string through the application-wide resources, not through this dialog's
	 * context, then delegates to setBodyText.
	 */
	public void setBodyRes(int id) {
		setBodyText(TaskerApp.getInstance().getResources().getString(id));
	}

	public void setBodyText(String text) {
		((TextView) findViewById(ResourceIds.tf_dialog_body)).setText(text);
	}

	public void setCompleteRes(int id) {
		((TextView) findViewById(ResourceIds.bt_complete)).setText(id);
	}

	public void setCompleteText(String text) {
		((TextView) findViewById(ResourceIds.bt_complete)).setText(text);
	}

	public void setTitleText(String title) {
		((TextView) findViewById(ResourceIds.tv_dialog_title)).setText(title);
	}

	/**
	 * Defers the real dismissal until the fade-out ends. Dialog.cancel also ends in dismiss, so a
	 * back-key cancel fades out the same way.
	 */
	@Override
	public void dismiss() {
		View rootLayout = findViewById(ResourceIds.rootLayout);
		AnimationLoader anim = new AnimationLoader(this.getContext(), AnimResources.activity_anim_fade_out, new AnimationEndListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				super.onAnimationEnd(animation);
				// Runs only after the animation has finished, which is when the window is finally
				// removed.
				dismissNow();
			}
		});
		rootLayout.startAnimation(anim.getAnimation());
	}

	/**
	 * Skips the fade and removes the window at once through Dialog.dismiss.
	 */
	public void dismissNow() {
		super.dismiss();
	}

	/**
	 * Dialog.dismiss does not call the cancel listener, so the cancel button reports through
	 * onClick alone, and this path covers only a real cancel.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		listener.onCanceled();
	}

	/**
	 * Clicks from any other view return early, so only the two buttons close the dialog. The
	 * listener is called before the fade-out starts.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceIds.cancel) {
			listener.onCanceled();
		} else if (v.getId() == ResourceIds.bt_complete) {
			listener.onConfirmed();
		} else {
			return;
		}
		dismiss();
	}

	/**
	 * The window title feature is removed, so the title goes into the layout's own title view.
	 */
	@Override
	public void setTitle(int titleId) {
		setTitleText(TaskerApp.getInstance().getResources().getString(titleId));
	}

	/**
	 * super.show runs first so that the window and its root view exist before the fade-in starts.
	 */
	@Override
	public void show() {
		super.show();
		View rootLayout = findViewById(ResourceIds.rootLayout);
		AnimationLoader anim = new AnimationLoader(this.getContext(), AnimResources.activity_anim_fade_in);
		rootLayout.startAnimation(anim.getAnimation());
	}

	/**
	 * Exactly one of these is called for each button press or cancel.
	 */
	public interface Listener {
		void onConfirmed();
		void onCanceled();
	}
}
