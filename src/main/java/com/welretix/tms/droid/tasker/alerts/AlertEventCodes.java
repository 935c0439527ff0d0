/*
 * Holds the LogSource constants for alert logging. Each one pairs a numeric code in the 1400s with
 * a label naming the class and method it tags.
 */
package com.welretix.tms.droid.tasker.alerts;

import app.format.LogSource;

/**
 * All members are static final, so each LogSource is built once when the class loads and is shared
 * by every reference.
 */
public class AlertEventCodes {
	public final static LogSource MESSAGING_RECEIVED = new LogSource(1400, "MessagingServiceImpl.onMessageReceived");
	public final static LogSource ADD_ALERT = new LogSource(1402, "AlertService.addAlert");
	public final static LogSource UPDATE_ALERT_STATE =  new LogSource(1403, "AlertService.updateAlertState");
	public final static LogSource PIN_ALERT = new LogSource(1404, "AlertService.pinAlert");
	public final static LogSource GET_UNSENT_COUNT =  new LogSource(1406, "AlertService.getUnsentAlertsCount");
	public final static LogSource GET_UNREAD_ALERTS = new LogSource(1407, "AlertService.getUnreadAlerts");
	public final static LogSource GET_ALL_ALERTS = new LogSource(1408, "AlertService.getAllAlerts");
	public final static LogSource DELETE_ALERTS =  new LogSource(1408, "AlertService.deleteAlerts");
	/**
	 * The last three labels name activity helpers, not the alert service.
	 */
	public final static LogSource ON_CREATE_OPTIONS_MENU = new LogSource(1409, "AlertsActivityHelper.onCreateOptionsMenu");
	public final static LogSource ON_ITEM_CLICKED =  new LogSource(1410, "AlertsActivityHelper.onItemClicked");
	public final static LogSource SYNC_ON_ITEM_CLICKED =  new LogSource(1411, "SyncActivityHelper.onItemClicked");
}
