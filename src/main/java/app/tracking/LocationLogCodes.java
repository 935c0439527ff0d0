/*
 * Defines fixed log sources for location tracking, each pairing a numeric code with the method
 * name it tags; LogCleaner logs under cleanOldLogs.
 */
package app.tracking;

import app.format.LogSource;

public class LocationLogCodes {

  public static final LogSource cleanOldLogs = new LogSource(2452, "GoogleLocationEngine.cleanOldLogs");

  public static final LogSource onLocationResult = new LogSource(2477, "LocationTracker.onLocationResult");

  public static final LogSource onLocationAvailability = new LogSource(2479, "LocationTracker.onLocationAvailability");

  public static final LogSource onServiceStart = new LogSource(2480, "LocationService.onStart");

  public static final LogSource onServiceStop = new LogSource(2481, "LocationService.onStop");
}
