/*
 * Sends one HTTP request through HttpURLConnection and reads the response. createRequest builds an
 * HttpRequest that carries the client's timeouts. execute, executeToStream and executeGzip all
 * pass through send, which opens the connection and writes the optional body, gzip-compressed when
 * walk is true. send then gathers the headers, unpacks a gzip reply, and either buffers the body
 * or copies it to a caller's stream. Each call opens and disconnects its own connection, so
 * between requests the client keeps only its settings.
 */
package app.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class HttpClient {
  /**
   * Single-byte charset that MultipartBody uses for its part headers.
   */
  public static final Charset CHARSET = Charset.forName("ISO_8859_1");
  protected String userAgent;
  /**
   * Milliseconds, as HttpURLConnection takes them; zero means wait without limit.
   */
  protected int connectTimeout, readTimeout;

  public HttpClient(int connectTimeout, int readTimeout, String userAgent) {
    this.connectTimeout = connectTimeout;
    this.readTimeout = readTimeout;
    this.userAgent = userAgent;
  }

  public HttpRequest createRequest(HttpMethod method, URL url, Map<String, String> headers) {
    return new HttpRequest(method, connectTimeout, readTimeout, url, headers);
  }

  public HttpResponse execute(HttpRequest request, RequestBody body) throws IOException {
    return executeGzip(request, body, false);
  }

  public HttpResponse executeToStream(HttpRequest request, RequestBody body,
                                      OutputStream outputStream) throws IOException {
    // Streams the reply into outputStream, and the returned response then holds an empty body.
    return send(request, body, false, outputStream);
  }

  /**
   * When walk is true the request body is gzip-compressed and marked with a Content-Encoding
   * header; the reply is buffered in memory.
   */
  public HttpResponse executeGzip(HttpRequest request, RequestBody body, boolean walk)
      throws IOException {
    return send(request, body, walk, null);
  }

  public HttpResponse send(HttpRequest request, RequestBody body, boolean walk,
                           OutputStream outputStream) throws IOException {
    HttpURLConnection connection = request.openConnection(body, userAgent);
    if (body != null) {
      // The header has to be set before getOutputStream, because HttpURLConnection rejects
      // property changes once it has connected.
      if (walk) {
        connection.setRequestProperty("Content-Encoding", "gzip");
      }
      OutputStream requestOs = connection.getOutputStream();
      if (walk) {
        requestOs = new GZIPOutputStream(requestOs);
      }
      body.writeTo(requestOs);
      // finish writes the gzip trailer without closing the connection's stream; without it the
      // server gets a truncated gzip stream.
      if (requestOs instanceof GZIPOutputStream) {
        ((GZIPOutputStream) requestOs).finish();
      }
    }
    int responseCode = connection.getResponseCode();
    String responseMessage = connection.getResponseMessage();
    // Header names are case-insensitive in HTTP, and servers differ in the case they send, so
    // they are looked up without regard to case; the status line (null name) is left out.
    Map<String, List<String>> responseHeaders = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
      if (header.getKey() != null) {
        responseHeaders.put(header.getKey(), header.getValue());
      }
    }
    // HttpURLConnection throws an IOException here for error statuses of 400 and up, so those
    // reach the caller as exceptions and not as an HttpResponse.
    InputStream is = connection.getInputStream();

    // Gzip responses are unpacked here, on any system: the request asked for gzip itself, so the
    // connection passes the body on as sent.
    if (responseHeaders.containsKey("Content-Encoding") && responseHeaders.get("Content-Encoding").contains("gzip")) {
      is = new GZIPInputStream(is);
    }

    byte[] bytes;
    // With no caller stream the whole body is buffered; for example, a 10,240-byte reply takes at
    // least three reads of up to 4096 bytes each.
    if (outputStream == null) {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      RequestBody.StreamUtils.copy(is, baos);
      bytes = baos.toByteArray();
    } else {
      RequestBody.StreamUtils.copy(is, outputStream);
      bytes = new byte[0];
    }
    is.close();
    connection.disconnect();

    return new HttpResponse(responseCode, responseMessage, responseHeaders, bytes);
  }

  public enum HttpMethod {
    GET, POST
  }

  /**
   * Result of send: status code and message, headers looked up without regard to case, and the
   * body bytes.
   */
  public static class HttpResponse {

    protected int responseCode;
    protected String responseMessage;
    protected Map<String, List<String>> headers;
    protected byte[] body;

    HttpResponse(int responseCode, String responseMessage, Map<String, List<String>> headers,
                 byte[] body) {
      this.responseCode = responseCode;
      this.responseMessage = responseMessage;

      this.headers = headers;
      this.body = body;
    }

    public Map<String, List<String>> getHeaders() {
      return headers;
    }

    public byte[] getBody() {
      return body;
    }

    public int getResponseCode() {
      return responseCode;
    }

    public String getResponseMessage() {
      return responseMessage;
    }

    @Override
    public String toString() {
      // The body bytes are decoded with the platform default charset.
      return "Response{" +
          "responseCode=" + responseCode +
          ", responseMessage='" + responseMessage + '\'' +
          ", headers=" + headers +
          ", responseBody=" + new String(body) +
          '}';
    }
  }

  /**
   * Holds what a request needs; openConnection turns it into a configured HttpURLConnection that
   * has not yet connected.
   */
  public static class HttpRequest {

    protected HttpMethod method;
    protected URL url;
    protected Map<String, String> headers;
    protected int connectTimeout, readTimeout;

    HttpRequest(HttpMethod method, int connectTimeout, int readTimeout, URL url,
                Map<String, String> headers) {
      this.headers = headers;
      this.connectTimeout = connectTimeout;
      this.readTimeout = readTimeout;
      this.method = method;
      this.url = url;
    }

    HttpURLConnection openConnection(RequestBody requestBody, String userAgent) throws IOException {
      HttpURLConnection connection = (HttpURLConnection) url.openConnection();
      // Default type: a caller header of the same name replaces it, and a request body's own type
      // replaces both, because a later setRequestProperty overwrites an earlier one.
      connection.setRequestProperty("Content-Type","text/plain");
      connection.setReadTimeout(readTimeout);
      connection.setConnectTimeout(connectTimeout);
      connection.setInstanceFollowRedirects(true);

      connection.setRequestMethod(method.name());
      connection.setRequestProperty("User-Agent", userAgent);
      connection.setRequestProperty("Connection", "close");
      connection.setRequestProperty("Accept-encoding", "gzip");

      // Caller headers come after the fixed ones, so they can also replace User-Agent, Connection
      // or Accept-encoding.
      for (String key : headers.keySet()) {
        connection.setRequestProperty(key, headers.get(key));
      }

      if (requestBody != null) {
        connection.setRequestProperty("Content-Type", requestBody.contentType());
        String encoding = requestBody.contentEncoding();
        if (encoding != null) {
          connection.setRequestProperty("Content-Transfer-Encoding", encoding);
        }
        // Required before getOutputStream is allowed; requests without a body never turn output
        // on.
        connection.setDoOutput(true);
      }

      return connection;
    }

    @Override
    public String toString() {
      return "Request{" +
          "headers=" + headers +
          ", method=" + method +
          ", url=" + url +
          '}';
    }
  }
}
