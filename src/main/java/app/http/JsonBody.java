/*
 * A request body that sends a JSON object's string form as application/json, with no transfer
 * encoding header.
 */
package app.http;

import java.io.IOException;
import java.io.OutputStream;

import org.json.JSONObject;

public class JsonBody implements RequestBody {

  protected JSONObject json;

  public JsonBody(JSONObject json) {
    this.json = json;
  }

  @Override
  public String contentType() {
    return "application/json";
  }

  @Override
  public void writeTo(OutputStream os) throws IOException {
    // getBytes encodes the JSON text with the platform default charset.
    os.write(json.toString().getBytes());
    os.flush();
  }

  @Override
  public String contentEncoding() {
    return null;
  }

  @Override
  public String toString() {
    return "JsonFormData{" +
        "formData=" + json +
        '}';
  }
}
