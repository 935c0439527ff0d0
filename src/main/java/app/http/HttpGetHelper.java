/*
 * Wraps an HttpClient with 20-second connect and read timeouts and returns a URL's reply as a
 * string; cancel only logs, and finish does nothing.
 */
package app.http;

import app.format.Logger;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;

public class HttpGetHelper {
  private HttpClient client;

  public HttpGetHelper(String userAgent) {
    client = new HttpClient(20000, 20000, userAgent);
  }

  public void cancel() {
    Logger.debug(HttpTags.cancelTag, "Canceling request");
  }

  public void finish() {
  }

  /**
   * A GET, or with a body a POST of that form-encoded body.
   */
  public String get(String url, String body) throws IOException {
    Logger.debug(HttpTags.getTag, "Getting " + url);
    HttpClient.HttpRequest r = client.createRequest(body == null ? HttpClient.HttpMethod.GET : HttpClient.HttpMethod.POST, new URL(url), new HashMap<String, String>());
    // The anonymous subclass keeps TextBody's UTF-8 bytes but reports a form content type, which
    // openConnection then sends as Content-Type.
    HttpClient.HttpResponse response = client.execute(r, body == null ? null : new TextBody(body, "UTF-8", null) {
      @Override
      public String contentType() {
        return "application/x-www-form-urlencoded";
      }
    });
    // The reply is decoded with the platform default charset, whatever charset the server
    // declared.
    return new String(response.getBody());
  }

}
