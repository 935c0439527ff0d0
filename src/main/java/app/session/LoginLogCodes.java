/*
 * Defines fixed log sources for the login flow, each pairing a numeric code with the name of the
 * method it tags. SessionManager passes initUser to its debug and error log calls.
 */
package app.session;

import app.format.LogSource;

public class LoginLogCodes {

  public static final LogSource onCreate = new LogSource(2500, "LoginActivity.onCreate");

  public static final LogSource returnResult = new LogSource(2501, "LoginActivity.returnResult");

  public static final LogSource onReceiveResponse = new LogSource(2503, "LoginActivity.onReceiveResponse");

  public static final LogSource onLoginFailed = new LogSource(2505, "LoginActivity.onLoginFailed");

  public static final LogSource onStart = new LogSource(2506, "LoginActivity.onStart");

  public static final LogSource onStop = new LogSource(2507, "LoginActivity.onStop");

  public static final LogSource initUser = new LogSource(2510, "LoginManager.initUser");
}
