package com.welretix.droid.log;

import android.content.Context;
import android.util.Log;

import app.base.ContextHelper;
import app.format.LogConfig;
import app.format.LogRecord;
import app.format.Logger;
import app.res.StringIds;

import com.welretix.droid.settings.SettingsObserver;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's Logger: each record goes to logcat and to the LogProcessor, which keeps it in the
 * LogStore and posts it to the log URL; listeners (the log viewer) see new records and sends.
 */
public class AndroidLogger extends Logger implements SettingsObserver.SettingsTarget {

	/**
	 * Told of each record written and of each send attempt of the processor.
	 */
	public interface LogListener {
		void onLogAdded(LogRecord record);

		/**
		 * entries: the sent entries (empty when there was nothing to send), or null when the send
		 * failed; connectionFailed when there was no network.
		 */
		void onLogsSent(List<LogEntry> entries, boolean connectionFailed);
	}

	private final Context context;
	private final String tag;
	private final LogConfig config;
	private final LogProcessor processor;
	/**
	 * Copy-on-write, so listeners may be added or removed while the loops below run on another
	 * thread.
	 */
	private final List<LogListener> listeners = new CopyOnWriteArrayList<LogListener>();

	private AndroidLogger(Context context, String tag, int level, String logUrl, LogConfig config) {
		// The application context is kept, because this logger outlives any one activity through
		// the static instance.
		this.context = context.getApplicationContext();
		this.tag = tag;
		this.config = config;
		this.threshold = level;
		this.processor = new LogProcessor(context, logUrl, config);
	}

	/**
	 * Makes the logger the one behind Logger's static methods and starts its processor thread.
	 */
	public static synchronized void init(Context app, String tag, int level, String logUrl, LogConfig config) {
		// The old processor is only told to stop; init does not wait for it to end.
		if (instance instanceof AndroidLogger) {
			((AndroidLogger) instance).processor.running = false;
		}
		AndroidLogger logger = new AndroidLogger(app, tag, level, logUrl, config);
		instance = logger;
		logger.processor.start();
	}

	public static AndroidLogger getInstance() {
		// Null before init; throws ClassCastException when another Logger is installed.
		return (AndroidLogger) instance;
	}

	public LogStore getStore() {
		return processor.store;
	}

	public void setLogLevel(int level) {
		setThreshold(level);
	}

	@Override
	public boolean isReady() {
		return false;
	}

	/**
	 * A log level changed in the settings becomes the level, read the way the app start reads it.
	 */
	@Override
	public void applyValue(String key, Object value) {
		if (context.getString(StringIds.pref_log_level_id).equals(key)) {
			setLogLevel(ContextHelper.getLogLevel(context));
		}
	}

	public int getLogLevel() {
		return threshold;
	}

	@Override
	public void setFilePath(String filePath) {
		// The given path becomes the processor's URL.
		processor.setUrl(filePath);
	}

	public void addListener(LogListener listener) {
		listeners.add(listener);
	}

	public void removeListener(LogListener listener) {
		listeners.remove(listener);
	}

	void notifyListeners(List<LogEntry> entries, boolean connectionFailed) {
		for (LogListener listener : listeners) {
			listener.onLogsSent(entries, connectionFailed);
		}
	}

	/**
	 * Asks the processor to send the stored records on its next cycle.
	 */
	public void sendNow() {
		processor.requestImmediateSend();
	}

	/**
	 * Drops the pending and the stored records; waits (at most 10 s) until the store is empty.
	 */
	public void clear() {
		// The lock is held while the processor is woken, so its notify on the lock cannot come
		// before the wait below starts.
		Object lock = processor.clearPending();
		synchronized (lock) {
			synchronized (processor) {
				processor.notifyAll();
			}
			try {
				// No wait when the processor has already moved to another flush lock.
				if (processor.flushLock == lock) {
					// Returns after 10 s even if the store is not yet empty, and does not say
					// which case happened.
					lock.wait(10000);
				}
			} catch (InterruptedException e) {
				// Keeps the interrupt visible to the caller.
				Thread.currentThread().interrupt();
			}
		}
	}

	@Override
	protected void writeRecords(Vector<LogRecord> records, OutputStream ostream) throws IOException {
		super.writeRecords(records, ostream);
	}

	@Override
	public LogConfig getConfig() {
		return config;
	}

	/**
	 * The processor has already joined any stack trace to the message.
	 */
	@Override
	protected String formatRecord(LogRecord record) {
		// Unlike the logcat line, no source name is added.
		return record.getMessage();
	}

	@Override
	protected void writeRecord(LogRecord record, boolean immediate) {
		int priority;
		switch (record.getLevel()) {
			case TRACE: priority = Log.VERBOSE; break;
			case DEBUG: priority = Log.DEBUG; break;
			case INFO: priority = Log.INFO; break;
			case WARN: priority = Log.WARN; break;
			case ERROR: priority = Log.ERROR; break;
			// Any level other than the five goes to logcat as ASSERT.
			default: priority = Log.ASSERT; break;
		}
		String text = record.getSource() != null ? record.getSource().getName() + ": " + record.getMessage() : record.getMessage();
		if (record.getThrowable() != null) {
			// Log.getStackTraceString gives an empty string when the throwable's cause chain holds
			// an UnknownHostException.
			text += '\n' + Log.getStackTraceString(record.getThrowable());
		}
		// Log.println writes without checking Log.isLoggable for the tag.
		Log.println(priority, tag, text);

		// Queued after logcat. An immediate record also asks for a send on the next cycle.
		processor.enqueue(record);
		if (immediate) {
			processor.requestImmediateSend();
		}
		// Listeners run on the logging thread, so a slow one delays the caller.
		for (LogListener listener : listeners) {
			listener.onLogAdded(record);
		}
	}

	@Override
	protected void writeDebug(LogRecord record, boolean immediate) {
		// Every level goes through writeRecord, which reads the level from the record.
		writeRecord(record, immediate);
	}

	@Override
	protected void writeError(LogRecord record, boolean immediate) {
		writeRecord(record, immediate);
	}

	@Override
	protected void writeInfo(LogRecord record, boolean immediate) {
		writeRecord(record, immediate);
	}

	@Override
	protected void writeTrace(LogRecord record, boolean immediate) {
		writeRecord(record, immediate);
	}

	@Override
	protected void writeWarn(LogRecord record, boolean immediate) {
		writeRecord(record, immediate);
	}

	@Override
	protected void writeWtf(LogRecord record, boolean immediate) {
		writeRecord(record, immediate);
	}
}
