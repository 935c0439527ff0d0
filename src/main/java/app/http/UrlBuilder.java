/*
 * Collects query parameters and appends them to a base URL through Android's Uri.Builder, which
 * encodes each key and value.
 */
package app.http;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class UrlBuilder {
  private String baseUrl;
  private Map<String, Object> params;

  public UrlBuilder(String baseUrl) {
    this.baseUrl = baseUrl;
    this.params = new HashMap<>();
  }

  public Uri build() {
    Uri.Builder ub = Uri.parse(baseUrl).buildUpon();
    // Parameters come from a HashMap, so their order in the URL is not fixed, and a repeated param
    // call replaces the earlier value.
    for (String key : params.keySet()) {
      Object value = params.get(key);
      ub.appendQueryParameter(key, value != null ? value.toString() : null);
    }
    return ub.build();
  }

  public UrlBuilder param(String key, Object value) {
    params.put(key, value);
    return this;
  }

  @Override
  public String toString() {
    return build().toString();
  }

}
