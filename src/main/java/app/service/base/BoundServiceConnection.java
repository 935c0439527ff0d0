/*
 * Client-side ServiceConnection for a local service. When Android reports the bind, it unwraps the
 * ServiceBinder to reach the service object, passes it to the optional callback, then tells every
 * registered ConnectionListener. On disconnect it clears the reference and tells the listeners
 * again. Registration and notification both lock the listener list, so a listener added from
 * another thread waits until a notification pass finishes.
 */
package app.service.base;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.format.Logger;
import app.res.ServiceManager;

import java.util.Collection;
import java.util.LinkedList;

/**
 * Connection class to manage connecting to a local service.
 *
 */
public class BoundServiceConnection<S extends BaseService> implements ServiceConnection {
  private S service = null;
  private ServiceManager.ServiceCallback<S> callback;
  private final Collection<ConnectionListener> listeners = new LinkedList<>();

  public BoundServiceConnection(ServiceManager.ServiceCallback<S> callback) {
    this.callback = callback;
  }

  /**
   * Invoke each registered listener with the connection state change.
   */
  private void notifyListeners(boolean connected) {
    synchronized (listeners) {
      for(ConnectionListener l : listeners) {
        if (connected) {
          l.onConnected(this);
        } else {
          l.onDisconnected(this);
        }
      }
    }
  }

  public void addListener(ConnectionListener listener) {
    synchronized (listeners) {
      listeners.add(listener);
    }
  }

  public S getService() {
    return service;
  }

  /**
   * Called when the service is connected.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void onServiceConnected(ComponentName name, IBinder binder) {
    Logger.traceImmediate(ServiceEvents.connectedEvent, "Connected to " + name.getShortClassName());
    // The cast expects a ServiceBinder from the same process; any other binder type throws
    // ClassCastException here. The weak reference inside can return null if the service was
    // collected.
    this.service = ((ServiceBinder<S>) binder).getService();

    if (callback != null) {
      callback.onReady(this.service);
    }

    notifyListeners(true);
  }

  /**
   * Called when the connection to the service is lost.
   */
  @Override
  public void onServiceDisconnected(ComponentName name) {
    Logger.traceImmediate(ServiceEvents.disconnectedEvent, "Disconnected from " + name.getShortClassName());
    // getService returns null from here until the next connect.
    this.service = null;
    notifyListeners(false);
  }
}
