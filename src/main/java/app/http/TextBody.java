/*
 * A request body that sends a string encoded in the named charset, and also states that charset in
 * the content type.
 */
package app.http;

import java.io.IOException;
import java.io.OutputStream;

public class TextBody implements RequestBody {

  protected String text, charset, encoding;

  public TextBody(String text, String charset, String encoding) {
    this.text = text;
    this.charset = charset;
    this.encoding = encoding;
  }

  @Override
  public String contentType() {
    return "text/plain; charset=" + charset;
  }

  @Override
  public void writeTo(OutputStream os) throws IOException {
    // A charset name the platform does not support throws UnsupportedEncodingException here, at
    // write time.
    os.write(text.getBytes(charset));
    os.flush();
  }

  @Override
  public String contentEncoding() {
    return encoding;
  }
}
