/*
 * Shared Volley error handler. An OutOfMemoryError cause is rethrown as a new OutOfMemoryError
 * that carries the cause's text. Any other error with a non-empty message is logged at error level
 * under the overlay's tag, if that level is enabled.
 */
package com.google.android.m4b.maps.overlay;

import android.util.Log;

import com.google.android.m4b.maps.util.Log2;
import com.google.common.base.Strings;

final class ErrorLogger implements com.android.volley.Response.ErrorListener {
  @Override
  public final void onErrorResponse(com.android.volley.VolleyError error) {
    if (error.getCause() != null &&
        error.getCause() instanceof OutOfMemoryError) {
      // Rethrow out-of-memory errors instead of logging them.
      String s1 = String.valueOf(error.getCause());
      // 29 is the length of the fixed prefix.
      StringBuilder sb = new StringBuilder(29 + s1.length());
      sb.append("Rethrowing Volley OOM error: ");
      sb.append(s1);
      throw new OutOfMemoryError(sb.toString());
    }

    if (!Strings.isNullOrEmpty(error.getMessage())
        && Log2.isLoggable(CopyrightOverlay.logTag, Log.ERROR)) {
      Log.e(CopyrightOverlay.logTag, error.getMessage());
    }
  }
}
