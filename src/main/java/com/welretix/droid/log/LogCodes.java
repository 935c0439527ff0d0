package com.welretix.droid.log;

import app.format.LogSource;

public class LogCodes {

	/**
	 * The ids are stored as source_id in LogStore rows, so existing ones must not change.
	 */
	public final static LogSource
			PROCESSOR_SEND = new LogSource(1200, "LogProcessor.sendBatch"),
			PROCESSOR_RUN = new LogSource(1201, "LogProcessor.run"),
			VIEW_SEND = new LogSource(1202, "LogViewActivity.send");
}
