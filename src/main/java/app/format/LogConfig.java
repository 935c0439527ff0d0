package app.format;

import java.util.Vector;

/**
 * Supplies the values of the optional "DEVID" header line that Logger.writeRecords puts before
 * the records; the Application implements it.
 */
public interface LogConfig {
	public Vector<String> getHeaderValues();
}
