/*
 * Fixed log sources, each pairing a numeric code with the name of the operation that logs under
 * it.
 */
package app.flow2;

import app.format.LogSource;

public class ErrorCodes {
    public static final LogSource FLOW_LIST_UPDATE
            = new LogSource(2210, "FlowList.update");
    public static final LogSource FLOW_LIST_DATA_UPDATE
            = new LogSource(2215, "FlowListData.update");
    public static final LogSource FLOW_LIST_DATA_POPULATE
            = new LogSource(2216, "FlowListData.populate");
    public static final LogSource FLOW_LABEL_UPDATE
            = new LogSource(2225, "FlowLabel.update");
}
