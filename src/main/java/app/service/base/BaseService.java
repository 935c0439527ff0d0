/*
 * Abstract Android service base that keeps a started flag, logs its lifecycle callbacks, and gives
 * bound clients a binder that wraps this instance. start and stop act only on a real change of
 * state: each flips the flag, logs, then runs the onStart or onStop hook. onDestroy stops a
 * service that is still started, so subclasses get onStop before teardown.
 */
package app.service.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.format.Logger;

import java.util.HashSet;

/**
 * Base class for local services that keeps track of a started/stopped state.
 */
public abstract class BaseService extends Service {
  private boolean started         = false;

  public BaseService() {
    new HashSet<>();
  }

  protected ServiceBinder<BaseService> createBinder() {
    return new ServiceBinder<>(this);
  }

  public String getServiceName() {
    return getClass().getSimpleName();
  }

  protected void onStart() {}

  protected void onStop() {}

  /**
   * Returns true whether the service started now or earlier. The flag is set before onStart, so a
   * nested start from inside the hook does nothing.
   */
  protected boolean start() {
    if (!started) {
      Logger.trace(ServiceEvents.startEvent, "Starting " + getServiceName());
      started = true;
      onStart();
    }

    return started;
  }

  public void stop() {
    if (started) {
      Logger.trace(ServiceEvents.stopEvent, "Stopping " + getServiceName());
      started = false;
      onStop();
    }
  }

  @Override
  public IBinder onBind(Intent intent) {
    // Each bind builds a new binder, and that binder holds this service only weakly.
    return createBinder();
  }

  @Override
  public void onCreate() {
    super.onCreate();
    Logger.traceImmediate(ServiceEvents.onCreateEvent, getServiceName() + ".onCreate");
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    Logger.trace(ServiceEvents.onDestroyEvent, getServiceName() + ".onDestroy");

    if (started) {
      stop();
    }
  }

  @Override
  public void onLowMemory() {
    super.onLowMemory();
    Logger.warn(ServiceEvents.lowMemoryEvent, getServiceName() + ".onLowMemory");
  }
}
