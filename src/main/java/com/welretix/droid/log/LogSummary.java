package com.welretix.droid.log;

/**
 * One row of the log list: id, time, level and the first part of the message.
 */
public class LogSummary {

	/**
	 * Longest message text a summary keeps; the full text is loaded as a LogEntry.
	 */
	public static final int MAX_MESSAGE = 120;

	private final long id;
	private final long timestamp;
	private final int level;
	private final String message;

	public LogSummary(long id, long timestamp, int level, String message) {
		this.id = id;
		this.timestamp = timestamp;
		this.level = level;
		this.message = message;
	}

	/**
	 * Cuts the text at its first line break or at MAX_MESSAGE characters, whichever comes first.
	 */
	public static String truncateMessage(String message) {
		if (message == null) {
			return "";
		}
		int end = message.indexOf('\n');
		// Examples: "abc\ndef" gives "abc...". A 200-character line gives its first 120 characters
		// plus "...", which is 123 in all. Text of up to 120 characters with no break comes back
		// unchanged, and null gives "".
		if (end < 0 || end > MAX_MESSAGE) {
			end = Math.min(message.length(), MAX_MESSAGE);
		}
		return end < message.length() ? message.substring(0, end) + "..." : message;
	}

	public long getId() {
		return id;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public int getLevel() {
		return level;
	}

	public String getMessage() {
		return message;
	}
}
