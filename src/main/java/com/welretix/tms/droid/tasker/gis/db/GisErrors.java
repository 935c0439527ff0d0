/*
 * Defines the fixed log sources that the GIS database, data service, location parsing, location
 * container and map layer code pass to the logger, each pairing a numeric code with a label. The
 * codes fall into blocks: 2900s for the database helper, 2910s for the data service, 2920s for
 * location parsing, 2940s for the location container and map layers, and 2950s for generic SQLite
 * row and table operations.
 */
package com.welretix.tms.droid.tasker.gis.db;

import app.format.LogSource;

public class GisErrors {

  public static final LogSource dbOnCreate = new LogSource(2900, "DbHelper.onCreate");
  public static final LogSource dbOnUpgrade = new LogSource(2901, "DbHelper.onUpgrade");
  public static final LogSource dbAccessError = new LogSource(2903, "DbHelper.accessDB");
  public static final LogSource dbBlobToPolygonError = new LogSource(2904, "DbHelper.blobToPolygonList");

	public static final LogSource gisSqlError = new LogSource(2910, "GisDataService.sqlError");
	public static final LogSource gisError = new LogSource(2911, "GisDataService.Error");
	public static final LogSource gisAccessError = new LogSource(2912, "GisDataService.Access");
  public static final LogSource gisSaveGreenhouseTypesError = new LogSource(2913, "GisDataService.saveGreenhouseTypes");

	public static final LogSource locationParseError = new LogSource(2920, "LocationWithSeason.parseError");
	public static final LogSource locationSerializeError = new LogSource(2921, "LocationWithSeason.serializeError");

	/**
	 * Container codes run from 2940 to 2945, with 2946 used for map layer tracing below.
	 */
	public static final LogSource containerOnCreateError = new LogSource(2940, "LocationContainerDB.onCreate_Error");
	public static final LogSource containerOnUpgradeError = new LogSource(2941, "LocationContainerDB.onUpgrade_Error");
	/**
	 * The next field shares this label and differs only by code, so only the number tells these
	 * two apart in a log.
	 */
	public static final LogSource containerUpdateError = new LogSource(2943, "LocationContainerDB.Container_Update_Error");
	public static final LogSource containerUpdateErrorAlt = new LogSource(2944, "LocationContainerDB.Container_Update_Error");
	public static final LogSource cropInsertError = new LogSource(2945, "LocationContainerDB.Crop_Insert_Error");

	public static final LogSource mapLayersTrace = new LogSource(2946, "MapLayers.Trace");

  /**
   * These four use plain descriptions instead of the "Class.method" labels used above.
   */
  public static final LogSource sqliteUpdateRowError = new LogSource(2950, "SQLite update row error");
  public static final LogSource sqliteInsertReplaceRowError = new LogSource(2951, "SQLite insert with replace row error");
  public static final LogSource sqliteDeleteTableError = new LogSource(2952, "SQLite deleting table error");
  public static final LogSource sqliteDeleteRowError = new LogSource(2953, "SQLite deleting row error");
}
