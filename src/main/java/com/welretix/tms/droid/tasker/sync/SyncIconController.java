/*
 * Drives the toolbar sync icon for the current activity. It registers with the app's data store as
 * a sink, spins the icon while progress arrives, switches between the error, sync and ok images
 * when a status label arrives, and opens a SyncDialog with the cached progress when the icon is
 * tapped. Pausing unregisters it and resets the spin and the dialog. A status label also triggers
 * the consent dialog, and declining consent logs the user out to LoginActivity.
 */
package com.welretix.tms.droid.tasker.sync;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import app.base.BaseActivityListener;
import app.base.PermissionActivity;
import app.base.ToolbarActivity;
import app.selection.contract.SelectionHost;
import app.selection.contract.SelectionSink;
import app.format.Logger;

import com.welretix.droid.views.ClickableTagButton;
import com.welretix.droid.views.callback.ViewActionListener;
import com.welretix.tms.droid.tasker.ColorRes;
import com.welretix.tms.droid.tasker.DrawableResources;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.alerts.AlertEventCodes;
import com.welretix.tms.droid.tasker.login.LoginActivity;

/**
 * Controller to control the Toolbar menu sync icon that tracks activity synchronization status.
 *
 */
public class SyncIconController extends BaseActivityListener implements SelectionSink, ViewActionListener
{
	private ClickableTagButton icon;
	private TaskerApp app;
	private static final String TAG = "sync." + SyncIconController.class.getSimpleName();
	private SyncDialog dialog;
	private boolean needsRefresh = false;
	private boolean dialogPending = false;

	public Integer max;
	public Integer progress;
	public String message;
	public boolean indeterminate = true;
	private SelectionHost listeners;
	private int state = 0;
	private boolean syncing = false;
	
	/**
	 * One full turn about the icon centre every 800 ms, repeated at constant speed until
	 * clearAnimation.
	 */
	private static void startSpin(ImageView icon) {
		// create a clockwise rotation animation
		RotateAnimation anim = new RotateAnimation(0f, 360f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);

		// infinite turn
		anim.setDuration(800);
		anim.setRepeatMode(android.view.animation.Animation.RESTART);
		anim.setRepeatCount(Animation.INFINITE);
		anim.setInterpolator(new LinearInterpolator());
		icon.startAnimation(anim);
	}
	
	private void dismissDialog() {
		if (dialog == null) {
			return;
		}
		dialog.dismiss();
	}

	private void showDialog() {
		if (dialog != null) {
			return;
		}
		dialogPending = true;
		dialog = new SyncDialog(icon, state);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Clears the dialog so the next tap builds a new one, and reapplies the spin if it
				// was active while the dialog was open.
				dialogPending = false;
				SyncIconController.this.dialog = null;
				if (needsRefresh) {
					needsRefresh = false;
					updateIcon();
				}
			}
		});

		// The dialog starts from the controller's cached progress fields.
		pushDialogState();
		dialog.show();		
	}
	
	private void updateIcon() {
		if (icon == null) {
			return;
		}
		if (app.getCurrentActivity() == null) {
			return;
		}
		// Reopens a pending dialog; showDialog does nothing when one already exists.
		if (dialogPending) {
			showDialog();
		}
		// needsRefresh marks the spin as active, so repeated progress updates do not restart the
		// animation.
		if (needsRefresh) {
			return;
		}
		needsRefresh = true;
		icon.setImageResource(DrawableResources.ic_sync);
		icon.setTintWithColorId(ColorRes.colorPrimaryDark);
		startSpin(icon);
	}

	private void resetIcon() {
		// The flags are cleared before the dialog is dismissed so its dismiss listener does not
		// restart the spin.
		needsRefresh = false;
		dialogPending = false;
		if (icon == null) {
			return;
		}
		dismissDialog();
		icon.clearAnimation();
	}

	private void pushDialogState() {

		if (dialog != null) {
			dialog.updateProgress(message, indeterminate, max, progress);
		}
	}
	
	@Override
	public void onActionSelected(ClickableTagButton view, int actionId) {
		Logger.debug(AlertEventCodes.SYNC_ON_ITEM_CLICKED, "Sync statusbar icon clicked");
		showDialog();
	}

	@Override
	public void onActivityPaused(Activity activity) {
		this.resetIcon();
		app.getDataStore().removeListener(TAG);
		app.setFlowView(null);
		Log.d(TAG, "onPause");
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstance) {
		super.onActivityCreated(activity, savedInstance);
		this.app = (TaskerApp) activity.getApplication();
		this.app.getDataStore().addListener(this, TAG);
		this.listeners = this.app.getDataStore(); 
	}

	@Override
	public void onActivityReady(PermissionActivity activity) {
		icon = activity.createActionItem(0, DrawableResources.ic_sync, -1, 5, this);
		// Acts only when needsRefresh is set, in which case updateIcon skips the spin setup and
		// only reopens a pending dialog.
		if (needsRefresh) {
			updateIcon();
		}		
	}

	@Override
	public void onActivityResumed(Activity activity) {
		Log.d(TAG, "onResume");
		app.getDataStore().addListener(this, TAG);
		app.setFlowView(this);
	}

	@Override
	public void addItem(String message, boolean indeterminate, Integer max, Integer progress) {
		this.max = max;
		this.progress = progress;
		this.indeterminate = indeterminate;
		// All three null is the idle signal sent by an empty StatusUpdate; the previous message is
		// then kept rather than cleared.
		if (max == null && progress == null && message == null) {
			pushDialogState();
			resetIcon();
		}
		else {
			this.message = message;
			pushDialogState();
			updateIcon();
		}
	}

	@Override
	public void setItemLabel(int state, String text) {
		this.message = text;
		this.indeterminate = true;
		// Outside an explicit retry, the label ends any spin and closes the dialog.
		if (!syncing) {
			resetIcon();
		}
		
		// state is recorded only while an icon exists, so a dialog opened later shows the error
		// icon for the last state that was applied to an icon.
		if (icon != null) {
			this.state = state;
			icon.setImageId(
				(state == 1) ? DrawableResources.ic_sync_error 
					: (state == 2) ? DrawableResources.ic_sync
					: DrawableResources.ic_sync_ok);
		}
		pushDialogState();
		
		final ToolbarActivity activity = app.getCurrentActivity();
		// Skipped on the login screen; if the stored consent is still unaccepted, the dialog opens
		// over the current activity.
		if (activity != null && !(activity instanceof LoginActivity)) {
			ConsentManager.showConsentDialog(activity, new Runnable() {
				
				@Override
				public void run() {
					app.onConsentAccepted();
				}
			}, new Runnable() {
				
				@Override
				public void run() {
					// user declined consent, log them out.
					app.resetComponent();
					Intent intent = new Intent(activity, LoginActivity.class);
					// Starts the login screen as the only activity of a fresh task.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					activity.startActivity(intent);
					activity.finishAffinity();
				}
			});			
		}
	}
	
	public void setSyncing(boolean syncing) {
		this.syncing = syncing;
	}

	public void retrySync() {
		// With pending work the icon spins again; otherwise the current state and message are
		// reapplied, which also stops the spin because syncing is false.
		if (listeners.getHost().hasPendingWork()) {
			syncing = true;
			updateIcon();
		}
		else {
			syncing = false;
			setItemLabel(state, this.message);
		}
	}
}
