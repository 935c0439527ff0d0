package com.welretix.droid.log;

import app.format.LogRecord;
import app.format.LogSource;

/**
 * A log record as kept in the LogStore: the record plus its row id and whether it was sent.
 */
public class LogEntry extends LogRecord {

	private final long id;
	private final boolean sent;

	public LogEntry(long id, long timestamp, int level, LogSource source, String message, boolean sent) {
		// The fifth LogRecord argument is always null here, because the store keeps no column for
		// it.
		super(timestamp, level, source, message, null);
		this.id = id;
		this.sent = sent;
	}

	public long getId() {
		return id;
	}

	public boolean isSent() {
		return sent;
	}
}
