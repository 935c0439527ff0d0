/*
 * A request body that streams a file's contents and always reports a binary transfer encoding.
 */
package app.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileBody implements RequestBody {

  protected File file;
  protected String contentType;

  public FileBody(String contentType, File file) {
    this.contentType = contentType;
    this.file = file;
  }

  @Override
  public String contentType() {
    return contentType;
  }

  @Override
  public void writeTo(OutputStream os) throws IOException {
    // The file is opened anew on each write and closed by try-with-resources, so the same body can
    // be written more than once.
    try (FileInputStream input = new FileInputStream(file)) {
      StreamUtils.copy(input, os);
    }
  }

  //"binary", "8bit", "7bit", "base64", "quoted-printable"
  @Override
  public String contentEncoding() {
    return "binary";
  }
}
