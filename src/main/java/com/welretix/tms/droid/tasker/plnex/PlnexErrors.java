/*
 * Shared LogSource constants for the plan-execution module's errors and events; each pairs a
 * numeric code with a text label.
 */
package com.welretix.tms.droid.tasker.plnex;

import app.format.LogSource;

/**
 * Log sources for Plnex errors and events.
 */
public class PlnexErrors {

    /**
     * Codes 3601 to 3605 cover database creation, upgrade, insert and delete-all outcomes.
     */
    public static final LogSource onCreateError =
            new LogSource(3601, "PlnexDB.onCreate_Error");
    public static final LogSource onUpgradeError =
            new LogSource(3602, "PlnexDB.onUpgrade_Error");
    public static final LogSource activityInsertError =
            new LogSource(3603, "PlnexDB.Activity_Insert_Error");
    public static final LogSource sqlDeleteAllError =
            new LogSource(3604, "PlnexDB.Sql_Delete_All_Error");
    public static final LogSource sqlDeleteAllDone =
            new LogSource(3605, "PlnexDB.Sql_Delete_All_Done");

    /**
     * Later codes step by ten: 3610 for UI-layer instantiation, then 3620 and 3630 for
     * execution-task failures.
     */
    public static final LogSource uiLayerInstantiateError =
            new LogSource(3610, "PlnexUiLayer.instantiate_object_error");
    public static final LogSource executionResourceNotFoundError =
            new LogSource(3620, "Plnex execution task resource not found error");
    public static final LogSource executionExpressionError =
            new LogSource(3630, "Plnex execution task expression evaluated to exception");
}
