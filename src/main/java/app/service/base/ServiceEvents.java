/*
 * Static log sources, each pairing a numeric id with a label. BaseService uses them for its
 * lifecycle traces, and BoundServiceConnection uses them for its connect and disconnect traces.
 */
package app.service.base;

import app.format.LogSource;

/**
 * Log sources for {@link BaseService} and {@link BoundServiceConnection}.
 *
 */
public class ServiceEvents {
  public static final LogSource onCreateEvent       = new LogSource(1500, "BindedService.onCreate");
  public static final LogSource onDestroyEvent      = new LogSource(1501, "BindedService.onDestroy");
  public static final LogSource stopEvent           = new LogSource(1503, "BindedService.stop");
  public static final LogSource lowMemoryEvent      = new LogSource(1504, "BindedService.onLowMemory");
  public static final LogSource startEvent          = new LogSource(1505, "BindedService.start");

  /**
   * Connection events use ids from 1510 up, apart from the service block that starts at 1500.
   */
  public static final LogSource connectedEvent      = new LogSource(1510, "LocalServiceConnection.onServiceConnected");
  public static final LogSource disconnectedEvent   = new LogSource(1511, "LocalServiceConnection.onServiceDisconnected");

}
