/*
 * Something that writes itself as a request body and reports its content type and transfer
 * encoding, where null means no encoding header is sent.
 */
package app.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface RequestBody {

  void writeTo(OutputStream os) throws IOException;

  String contentType();

  //e.g. "binary" or "base64"
  String contentEncoding();

  class StreamUtils {
    public static void copy(InputStream input, OutputStream output)
        throws IOException {
      byte[] buffer = new byte[4096];
      int bytesRead;
      while ((bytesRead = input.read(buffer)) != -1) {
        output.write(buffer, 0, bytesRead);
      }
      output.flush();
    }
  }

}
