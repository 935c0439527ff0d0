/*
 * Fixed log sources, each an id paired with a label, used by the base activity's lifecycle error
 * logging, location-cancel warnings and the application's memory logs.
 */
package app.base;

import app.format.LogSource;

public class LogTags {

	public final static LogSource
			LOG_CREATE = new LogSource(2300, "BaseActivity.onCreate"),
			LOG_PAUSE = new LogSource(2301, "BaseActivity.onPause"),
			LOG_RESUME = new LogSource(2302, "BaseActivity.onResume"),
			LOG_NEW_INTENT = new LogSource(2303, "BaseActivity.onNewIntent"),
			LOG_CANCEL_LOCATION = new LogSource(2305, "BaseActivity.CANCEL_LOCATION");

	public final static LogSource LOG_LOW_MEMORY = new LogSource(2330, "AgroApp.onLowMemory");
}
