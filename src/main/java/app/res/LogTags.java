/*
 * Three LogSource entries, each pairing a code from 1900 to 1902 with the label it names.
 */
package app.res;

import app.format.LogSource;

public class LogTags
{
	public final static LogSource BINDED_ERROR = new LogSource(1900, "ServiceManager.getBinded");
	public final static LogSource START_ERROR = new LogSource(1901, "ServiceManager.start");
	public final static LogSource STOP_ERROR = new LogSource(1902, "ServiceManager.stop");
}
