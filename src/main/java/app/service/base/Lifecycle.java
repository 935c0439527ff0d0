/*
 * Contract for components with a start and stop cycle; start receives an Android Context.
 */
package app.service.base;

import android.content.Context;

public interface Lifecycle {
  abstract boolean isStarted();

  abstract void start(Context context);

  abstract void stop();
}
