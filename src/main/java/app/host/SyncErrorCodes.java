/*
 * Each constant is a LogSource that pairs a numeric code with a class and method name from
 * SyncManager or BaseSyncManager, some naming members of STT inside BaseSyncManager. Codes rise
 * from 2000 to 2024 in declaration order with gaps: 2001, 2004 and 2010 appear nowhere in this
 * class.
 */
package app.host;

import app.format.LogSource;

/**
 * Error codes with unique identifiers for tracing their occurrence
 */
public class SyncErrorCodes
{
	public static final LogSource LOAD_MAIN_FLOW = new LogSource(2000, "BaseSyncManager.loadMainFlow");
	public static final LogSource LOAD_TEMP_FLOW_A = new LogSource(2002, "BaseSyncManager.loadTempFlowA");
	public static final LogSource SAVE_STATE = new LogSource(2003, "SyncManager.saveState");
	public static final LogSource GET_TEMP_FLOW = new LogSource(2005, "BaseSyncManager.getTempFlow");
	public static final LogSource INITIALIZE = new LogSource(2006, "SyncManager.initialize");
	public static final LogSource HANDLE_STATE_CHANGED = new LogSource(2007, "BaseSyncManager.handleStateChanged");
	public static final LogSource RUN_FLOW_SYNC = new LogSource(2008, "BaseSyncManager.runFlowSync");
	public static final LogSource RUN_DATA_SYNC = new LogSource(2009, "BaseSyncManager.runDataSync");
	/**
	 * STT.run and STT.runSynchronization get separate codes, 2011 and 2013, so the two can be told
	 * apart in logs.
	 */
	public static final LogSource STT_RUN = new LogSource(2011, "BaseSyncManager.STT.run");
	/**
	 * Codes follow declaration order, not names: LOAD_TEMP_FLOW_B is 2012 while LOAD_TEMP_FLOW_A
	 * is 2002.
	 */
	public static final LogSource LOAD_TEMP_FLOW_B = new LogSource(2012, "BaseSyncManager.loadTempFlowB");
	public static final LogSource STT_RUN_SYNCHRONIZATION = new LogSource(2013, "BaseSyncManager.STT.runSynchronization");
	public static final LogSource LOAD_STATE = new LogSource(2014, "SyncManager.loadState");
	public static final LogSource POST_MESSAGE = new LogSource(2015, "SyncManager.postMessage");
	public static final LogSource HANDLE_POSTPONED_MESSAGE = new LogSource(2016, "BaseSyncManager.handlePostponedMessage");
	public static final LogSource GET_MESSAGE = new LogSource(2017, "SyncManager.getMessage");
	public static final LogSource UPDATE_FLOW_HASHES = new LogSource(2018, "BaseSyncManager.updateFlowHashes");
	public static final LogSource RUN_IMAGE_SYNC = new LogSource(2019, "BaseSyncManager.runImageSync");
	public static final LogSource HANDLE_MULTI_PART_RESPONSE = new LogSource(2020, "BaseSyncManager.handleMultiPartResponse");
	public static final LogSource RUN_ALERTS_SYNC = new LogSource(2021, "BaseSyncManager.runAlertsSync");
	public static final LogSource RUN_LOCATIONS_SYNC = new LogSource(2022, "BaseSyncManager.runLocationsSync");
	public static final LogSource RUN_GPS_TRACKING_SYNC = new LogSource(2023, "BaseSyncManager.runGpsTrackingSync");
	/**
	 * 2024 is the highest code here; a new constant needs a number not already in this list to
	 * keep codes unique.
	 */
	public static final LogSource SEND_GPS_TRACKING_DATA_LIST = new LogSource(2024, "BaseSyncManager.sendGpsTrackingDataList");
}
