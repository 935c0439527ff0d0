/*
 * Central table of log sources, each pairing a numeric code with a text label naming where a log
 * entry comes from. Codes are grouped in ranges by the area that logs them, and callers pass a
 * constant to Logger calls, as GpsWaitDialog does with its three GPS_WAIT codes.
 */
package com.welretix.tms.droid.tasker.flow;

import app.format.LogSource;

public class FlowLogCodes {
    /**
     * Data store and its SQL helper use codes 1600 to 1619, with labels prefixed FlowDataStore or
     * FlowDataLogStore.
     */
    public static final LogSource LOAD_DAILY_HISTORY = new LogSource(1600, "FlowDataStore.loadDailyHistory");
    public static final LogSource SAVE_DATA_RECORDS = new LogSource(1601, "FlowDataStore.saveDataRecords");
    public static final LogSource COLLECT_ATTACHMENTS = new LogSource(1603, "FlowDataStore.collectAttachments");
    public static final LogSource GET = new LogSource(1604, "FlowDataStore.get");
    public static final LogSource DELETE_DATA_RECORDS = new LogSource(1605, "FlowDataStore.deleteDataRecords");
    public static final LogSource UPDATE_DATA_RECORD = new LogSource(1606, "FlowDataStore.updateDataRecord");
    public static final LogSource GET_ALL_DATA_RECORDS = new LogSource(1607, "FlowDataStore.getAllDataRecords");
    public static final LogSource REMOVE_OLD_RECORDS = new LogSource(1608, "FlowDataStore.removeOldRecords");
    public static final LogSource GET_DATA_RECORDS_COUNT = new LogSource(1609, "FlowDataStore.getDataRecordsCount");
    /**
     * Labels containing .SQL. mark the database helper steps: insert, upgrade and create.
     */
    public static final LogSource SQL_INSERT_LOG = new LogSource(1610, "FlowDataLogStore.SQL.insert");
    public static final LogSource DELETE_SENT_IMAGES = new LogSource(1612, "FlowDataLogStore.deleteSentImages");
    public static final LogSource GET_IMAGE_RECORDS_COUNT = new LogSource(1613, "FlowDataStore.getImageRecordsCount");
    public static final LogSource SQL_UPGRADE = new LogSource(1614, "FlowDataLogStore.SQL.upgrade");
    public static final LogSource GET_ALL_IMAGE_RECORDS = new LogSource(1615, "FlowDataStore.getAllImageRecords");
    public static final LogSource GET_UNSENT_RECORDS = new LogSource(1616, "FlowDataStore.getUnsentRecords");
    public static final LogSource ADD_IMAGE_RECORD_IF_NOT_PRESENT = new LogSource(1617, "FlowDataStore.addImageRecordIfNotPresent");
    public static final LogSource GET_NOT_SENT_IMAGES = new LogSource(1618, "FlowDataStore.getNotSentImages");
    public static final LogSource SQL_ON_CREATE = new LogSource(1619, "FlowDataLogStore.SQL.onCreate");

    /**
     * Flow engine codes, 1621 to 1627, cover prompts, screen updates, photo capture and command
     * handling.
     */
    public static final LogSource ASK_USER = new LogSource(1621, "FlowEngine.askUser");
    public static final LogSource BUILD_AND_UPDATE_SCREEN = new LogSource(1622, "FlowEngine.buildAndUpdateScreenInt");
    public static final LogSource UPDATE_AND_SET_SCREEN = new LogSource(1623, "FlowEngine.updateAndSetScreenInt");
    public static final LogSource REQUEST_PHOTO = new LogSource(1624, "FlowEngine.requestPhoto");
    public static final LogSource ON_MEDIA_CAPTURED = new LogSource(1625, "FlowEngine.onMediaCaptured");
    public static final LogSource ASK_IF_WAIT_FOR_GPS = new LogSource(1626, "FlowEngine.askIfToWaitForGPS");
    public static final LogSource PROCESS_COMMAND = new LogSource(1627, "FlowEngine.processCommand");

    /**
     * Flow runtime history and status clearing use 1635 to 1638.
     */
    public static final LogSource ERASE_HISTORY = new LogSource(1635, "FlowRuntime.eraseHistory");
    public static final LogSource ERASE_RUNTIME_STATUS = new LogSource(1637, "FlowRuntime.eraseRuntimeStatus");
    public static final LogSource LOAD_HISTORY = new LogSource(1638, "FlowRuntime.loadHistory");

    /**
     * Resource lookup and file store upkeep use 1640 to 1647.
     */
    public static final LogSource GET_IMAGE = new LogSource(1640, "FlowResourceProvider.getImage");
    public static final LogSource FILE_STORE_CONSTRUCTOR = new LogSource(1645, "FlowFileStore.constructor");
    public static final LogSource CLEANUP_OLD_STUFF = new LogSource(1646, "FlowFileStore.cleanupOldStuff");
    public static final LogSource CLEAN_FILES = new LogSource(1647, "FlowFileStore.clean");

    /**
     * Activity-level codes for photo requests and result handling.
     */
    public static final LogSource ACTIVITY_REQUEST_PHOTO = new LogSource(1651, "FlowActivity.requestPhoto");
    public static final LogSource ACTIVITY_ON_RESULT = new LogSource(1652, "FlowActivity.onActivityResult");

    /**
     * Debug output and map display both carry code 1655; only their labels tell them apart.
     */
    public static final LogSource ACTIVITY_DEBUG = new LogSource(1655, "FlowActivity.debug");
    public static final LogSource ACTIVITY_SHOW_MAP = new LogSource(1655, "FlowActivity.showMap");

    /**
     * Image state and store initialization sit under FlowDataStore labels, followed by the image
     * record constructor at 1670.
     */
    public static final LogSource SET_IMAGE_STATE = new LogSource(1660, "FlowDataStore.setImageState");
    public static final LogSource INITIALIZE = new LogSource(1662, "FlowDataStore.initialize");
    public static final LogSource IMAGE_RECORD_CONSTRUCTOR = new LogSource(1670, "FlowImageRecord.constructor");

    /**
     * GpsWaitDialog uses ON_CREATE for failures reading its arguments, ON_LOCATION for each
     * received fix when error logging is on, and ON_CREATE_VIEW for the requested and remaining
     * wait times.
     */
    public static final LogSource GPS_WAIT_ON_CREATE = new LogSource(1675, "GpsWaitDialog.onCreate");
    public static final LogSource GPS_WAIT_ON_LOCATION = new LogSource(1676, "GpsWaitDialog.onLocation");
    public static final LogSource GPS_WAIT_ON_CREATE_VIEW = new LogSource(1677, "GpsWaitDialog.onCreateView");
}
