package com.welretix.tms.droid.tasker.alerts;

import android.app.Activity;

import app.base.BaseActivityListener;
import app.base.PermissionActivity;
import app.format.Logger;

import com.welretix.droid.views.ClickableTagButton;
import com.welretix.droid.views.callback.ViewActionListener;
import com.welretix.tms.droid.tasker.DrawableResources;
import com.welretix.tms.droid.tasker.TaskerApp;

/**
 * Controller of the toolbar alerts icon: shows the number of unread alerts as a badge and opens
 * the alerts screen.
 */
public class AlertBadgeController extends BaseActivityListener implements ViewActionListener
{
	private ClickableTagButton icon;
	private TaskerApp app;
	private Activity activity;

	private void updateBadge() {
		// Until onActivityReady has run, icon and app are null, and earlier callbacks leave the
		// badge untouched.
		if (icon == null || app == null || app.getMessageStore() == null) {
			return;
		}
		int unread = app.getMessageStore().getUnreadCount();
		// The text is set even for zero, but the badge is drawn only while unread is above zero.
		icon.setBadgeText(String.valueOf(unread));
		icon.setDrawBadge(unread > 0);
	}

	@Override
	public void onActionSelected(ClickableTagButton view, int actionId) {
		Logger.debug(AlertEventCodes.ON_ITEM_CLICKED, "Alerts statusbar icon clicked");
		// The alerts screen has the icon too; there it only refreshes the badge.
		if (!(activity instanceof AlertsActivity)) {
			// app is set in onActivityReady, which also creates the icon, so a click always finds
			// it set.
			app.openAlerts();
		}
	}

	/**
	 * Sent when the app invalidates the menu, e.g. after an alert arrived or was read.
	 */
	@Override
	public void onAppStarted() {
		updateBadge();
	}

	@Override
	public void onActivityReady(PermissionActivity activity) {
		this.activity = activity;
		this.app = (TaskerApp) activity.getApplication();
		icon = activity.createActionItem(0, DrawableResources.ic_alerts, DrawableResources.ic_alerts_pressed, 4, this);
		updateBadge();
	}

	@Override
	public void onActivityResumed(Activity activity) {
		// Refreshes on every resume, so a count that changed while the activity was in the
		// background shows when it returns.
		updateBadge();
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}
}
