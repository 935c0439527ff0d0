/*
 * Log sources for the HTTP classes, each pairing a numeric id with a label.
 */
package app.http;

import app.format.LogSource;

public class HttpTags {
  public static final LogSource sendTag = new LogSource(1410, "HttpGetTask.send");
  public static final LogSource getTag = new LogSource(1421, "HttpHelper.get");
  public static final LogSource cancelTag = new LogSource(1422, "HttpHelper.cancel");

}
