/*
 * A request body that sends a byte array unchanged, with a content type and transfer encoding
 * chosen by the caller.
 */
package app.http;

import java.io.IOException;
import java.io.OutputStream;

public class ByteArrayBody implements RequestBody {

  protected byte[] bytes;
  protected String contentType, encoding;

  public ByteArrayBody(String contentType, byte[] bytes, String encoding) {
    this.bytes = bytes;
    this.contentType = contentType;
    this.encoding = encoding;
  }

  @Override
  public String contentType() {
    return contentType;
  }

  @Override
  public void writeTo(OutputStream os) throws IOException {
    // The whole array is written in one call, then flushed so no bytes stay buffered.
    os.write(bytes);
    os.flush();
  }

  @Override
  public String contentEncoding() {
    return encoding;
  }
}
