package app.service.base;

/**
 * Interface for objects that can listen, and react, to
 * service connection.
 *
 */
public interface ConnectionListener<S extends BaseService> {
  /**
   * Called when the service returns after being bound.
   */
  void onConnected(BoundServiceConnection<S> connection);

  /**
   * Called when the service disappears.
   */
  void onDisconnected(BoundServiceConnection<S> connection);
}
