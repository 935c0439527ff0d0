/*
 * Constant LogSource values, each pairing a numeric code with a label naming a class and method. A
 * FlowTask reports one from getErrorCode; for example, LocationStartTask returns
 * startLocationFlow. Codes are grouped in ranges by area: 1000 to 1016 for app lifecycle and
 * location steps, 1030 and 1040 for data store screens, 1053 and 1065 for the main screen and
 * sync, and 1070 onward for image loading and alerts.
 */
package com.welretix.tms.droid.tasker;

import app.format.LogSource;

/**
 * Holds only static final fields, created once when the class loads and shared by every caller.
 */
public class TaskerFlowCodes
{
	public static final LogSource onCreateFlow = new LogSource(1000, "TaskerApp.onCreate"); // 1000
	public static final LogSource prepareFlow = new LogSource(1001, "TaskerApp.prepareFlow"); // 1001
	public static final LogSource onInitializeFlow = new LogSource(1003, "TaskerApp.onInitialize"); // 1003
	public static final LogSource onStartFlow = new LogSource(1004, "TaskerApp.onStart"); // 1004
	public static final LogSource onStopFlow = new LogSource(1005, "TaskerApp.onStop"); // 1005
	/**
	 * Labels containing .LM. mark the location steps; this group runs from 1006 to 1016.
	 */
	public static final LogSource notifyOnLocationFlow = new LogSource(1006, "TaskerApp.LM.notifyOnLocation"); // 1006
	public static final LogSource startLocationFlow = new LogSource(1007, "TaskerApp.LM.start"); // 1007
	public static final LogSource onTagDiscoveredFlow = new LogSource(1008, "TaskerApp.onTagDiscovered"); // 1008
	public static final LogSource notifyOnStartFlow = new LogSource(1009, "TaskerApp.LM.notifyOnStart"); // 1009
	public static final LogSource notifyOnStopFlow = new LogSource(1010, "TaskerApp.LM.notifyOnStop"); // 1010
	public static final LogSource notifyOnDisabledFlow = new LogSource(1013, "TaskerApp.LM.notifyOnDisabled"); // 1013
	public static final LogSource onBatteryLevelChangedFlow = new LogSource(1014, "TaskerApp.onBatteryLevelChanged");
	public static final LogSource loadLastWarmupStateFlow = new LogSource(1015, "TaskerApp.LM.loadLastWarmupState");
	public static final LogSource saveLastWarmupStateFlow = new LogSource(1016, "TaskerApp.LM.saveLastWarmupState");

	public static final LogSource dataStoreRecordSaveFlow = new LogSource(1030, "DataStoreRecordInfoActivity.save");

	public static final LogSource dataStoreExportFlow = new LogSource(1040, "DataStoreActivity.export");

	public static final LogSource mainOnCreateFlow = new LogSource(1053, "MainActivity.onCreate");
	public static final LogSource removeUpdatesFlow = new LogSource(1065, "SyncManager.removeUpdates");

	/**
	 * Image loading uses three consecutive codes, 1070 to 1072, one per loading step named in the
	 * label.
	 */
	public static final LogSource getBitmapFlow = new LogSource(1070, "ImageLoader.getBitmap");
	public static final LogSource scaleImageFlow = new LogSource(1071, "ImageLoader.scaleImage");
	public static final LogSource loaderRunFlow = new LogSource(1072, "ImageLoader.Loader.run");

	public static final LogSource parseActionsFlow = new LogSource(1073, "AlertsActivity_parseActions");
	public static final LogSource executeActionsFlow = new LogSource(1073, "AlertsActivity_executeActions");
}
