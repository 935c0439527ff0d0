/*
 * Holds the log sources for NFC reading, writing, handler lookup and foreground dispatch, each
 * pairing a numeric code with a source name passed to the logger.
 */
package com.welretix.droid.nfc;

import app.format.LogSource;

public class NfcLogCodes {
	public static final LogSource
			readCode = new LogSource(1840, "NfcManager.read"),
			writeCode = new LogSource(1841, "NfcManager.write"),

			getScannerCode = new LogSource(1842, "NfcManager.getScanner"),
			tagTooSoonCode = new LogSource(1850, "NfcActivityHelper.tagCameToSoon"),
			enableCode = new LogSource(1851, "NfcActivityHelper.enable"),
			disableCode = new LogSource(1852, "NfcActivityHelper.disable"),
			foregroundCreateCode = new LogSource(1854, "NfcForegroundActivity.onCreate");
}
