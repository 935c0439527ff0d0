/*
 * Callback interface that reports an alert update, with its original timestamp, or an alert
 * removal by message id.
 */
package com.welretix.tms.droid.tasker.alerts;

import app.host.MessageItem;

public interface AlertChangeListener {
	void onAlertUpdated(MessageItem item, long originalTimestamp);
	void onAlertRemoved(long msgId);
}
