/*
 * Builds a multipart/form-data body from named parts, each of which is itself a RequestBody. Parts
 * added with addPart are written in the order they were added. The parts are framed by a random
 * UUID boundary, and contentType reports that same boundary, so the Content-Type header and the
 * body must come from the same instance.
 */
package app.http;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class MultipartBody implements RequestBody {

  protected List<Part> parts = new LinkedList<>();
  protected String boundary;

  public MultipartBody() {
    boundary = UUID.randomUUID().toString();
  }

  @Override
  public String contentType() {
    return "multipart/form-data; boundary=" + boundary;
  }

  @Override
  public void writeTo(OutputStream os) throws IOException {

    // The writer carries only the part headers, in ISO-8859-1. It is flushed before each part body
    // goes straight to os, so headers and raw bytes come out in the right order.
    PrintWriter pw = new PrintWriter(new OutputStreamWriter(os, HttpClient.CHARSET));
    for (Part part : parts) {
      pw.append("--").append(boundary).append("\r\n");
      pw.append("Content-Disposition: form-data; name=\"" + part.getName() + "\"").append("\r\n");
      pw.append("Content-Type: " + part.getBody().contentType()).append("\r\n");
      if (part.getBody().contentEncoding() != null) {
        pw.append("Content-Transfer-Encoding: " + part.getBody().contentEncoding()).append("\r\n");
      }
      pw.append("\r\n");
      pw.flush();

      part.getBody().writeTo(os);

      pw.append("\r\n");
      pw.flush();
    }
    // The closing delimiter is the boundary followed by two dashes; with no parts, the body is
    // just this line.
    pw.append("--").append(boundary).append("--").append("\r\n");
    pw.flush();
  }

  @Override
  public String contentEncoding() {
    return null;
  }

  public void addPart(String name, RequestBody body) {
    parts.add(new Part(name, body));
  }

  static class Part {
    protected String name;
    protected RequestBody body;

    public Part(String name, RequestBody body) {
      this.name = name;
      this.body = body;
    }

    public RequestBody getBody() {
      return body;
    }

    public String getName() {
      return name;
    }
  }
}
