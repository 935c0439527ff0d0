package app.http;

import android.os.AsyncTask;

import app.format.Logger;
import app.format.StringUtils;

import java.security.InvalidParameterException;

/**
 * Returns the body String on success, or the Exception that was thrown; doInBackground needs at
 * least one URL, and takes a second parameter as a form body to POST.
 */
public class HttpGetTask extends AsyncTask<String, Void, Object> {
  private HttpGetHelper helper;

  public HttpGetTask(String userAgent) {
    helper = new HttpGetHelper(userAgent);
  }

  @Override
  protected Object doInBackground(String... params) {
    if (params.length == 0)
      throw new InvalidParameterException();
    return fetch(params[0], params.length > 1 ? params[1] : null);
  }

  /**
   * Exceptions are returned rather than thrown so onPostExecute can pass them on.
   */
  protected Object fetch(String url, String body) {
    try {
      long start = System.currentTimeMillis();
      Logger.debugImmediate(HttpTags.sendTag, "Sending request " + url);
      String result = helper.get(url, body);
      long diff = System.currentTimeMillis() - start;
      Logger.debug(HttpTags.sendTag, "Received GET Response [time: " + StringUtils.formatDuration(diff, true, true, true) + "]: " + result);
      return result;
    } catch (Exception e) {
      Logger.error(HttpTags.sendTag, e);
      return e;
    }
  }

  @Override
  protected void onCancelled() {
    super.onCancelled();
    helper.cancel();
  }

  @Override
  protected void onPostExecute(Object o) {
    super.onPostExecute(o);
    helper.finish();
  }

}
