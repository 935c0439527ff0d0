/*
 * Holds the log source under which AppSettings.getUrl reports a missing URL setting.
 */
package com.welretix.droid.settings;

import app.format.LogSource;

public class UrlLogConstants {

	public static final LogSource missingUrlLog = new LogSource(2604,
			"ServiceManager.getUrl");

}
