package app.service.base;

import android.app.Service;
import android.os.Binder;

import java.lang.ref.WeakReference;

/**
 * Utility class for providing a way for activity to access
 * a service that is running in the same process. 
 *
 */
public class ServiceBinder<S extends Service> extends Binder {
  /**
   * A weak reference, so a binder kept by a client does not keep the service alive.
   */
  private WeakReference<S> service;

  public ServiceBinder(S service) {
    this.service = new WeakReference<>(service);
  }

  public S getService() {
    return service.get();
  }
}
