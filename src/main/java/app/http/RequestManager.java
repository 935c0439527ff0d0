/*
 * Runs HttpGetTask requests under caller-chosen keys and hands each result to the subscribed
 * callbacks whose key matches. start registers the task under its key and then executes it. When
 * the task completes, onPostExecute broadcasts a PendingResult to all observers and unregisters
 * the key; cancellation only unregisters. The pending map is guarded by its own lock, so one key
 * has at most one running request at a time.
 */
package app.http;

import app.service.base.ObservableLifecycle;
import app.service.base.Observer;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracks running GET tasks (POST when given a body) by key and sends each result to the observers with the same key.
 */
public class RequestManager extends ObservableLifecycle {

  private final Map<String, HttpGetTask> pending = new HashMap<>();

  @Override
  protected void dispatch(Observer observer, Object result) {
    // Observers have to be ResultCallback and results PendingResult, or these casts throw
    // ClassCastException.
    RequestManager.ResultCallback cb = (RequestManager.ResultCallback) observer;
    RequestManager.PendingResult pr = (RequestManager.PendingResult) result;
    if (cb.getKey().equals(pr.getKey())) {
      Object value = pr.getValue();
      // HttpGetTask yields either the body String or the Exception it caught, and any other value
      // reaches no callback.
      if (value instanceof Exception)
        cb.onError((Exception) value);
      else if (value instanceof String)
        cb.onResult(value);
    }
  }

  protected void register(String uuid, HttpGetTask task) {
    synchronized (pending) {
      if (pending.containsKey(uuid))
        throw new IllegalArgumentException("Request is already running: " + uuid);
      pending.put(uuid, task);
    }
  }

  protected void unregister(String uuid, HttpGetTask task) {
    synchronized (pending) {
      if (!pending.containsKey(uuid))
        throw new IllegalArgumentException("Request is already finished: " + uuid);
      pending.remove(uuid);
    }
  }

  public void start(String key, String userAgent, String url, String body) {
    final HttpGetTask t = new HttpGetTask(userAgent) {

      @Override
      protected void onCancelled() {
        super.onCancelled();
        unregister(key, this);
      }

      @Override
      protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        notifyObservers(new RequestManager.PendingResult(key, o));
        unregister(key, this);
      }
    };
    // Registered first, so a duplicate key throws before a second request leaves.
    register(key, t);
    // execute hands the url and body to doInBackground, where a null body means a GET.
    t.execute(url, body);
  }

  public boolean subscribe(RequestManager.ResultCallback callback) {
    return super.addObserver(callback);
  }

  public boolean unsubscribe(RequestManager.ResultCallback callback) {
    return super.removeObserver(callback);
  }

  private static class PendingResult {
    private String key;
    private Object value;

    private PendingResult(String key, Object value) {
      this.key = key;
      this.value = value;
    }

    public String getKey() {
      return key;
    }

    public Object getValue() {
      return value;
    }
  }

  public interface ResultCallback<Result> extends Observer {
    void onResult(Result result);

    void onError(Exception e);

    String getKey();
  }

}
