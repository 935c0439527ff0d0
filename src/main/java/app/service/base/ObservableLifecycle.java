package app.service.base;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * Utility class that implements {@link Lifecycle} and keeps
 * a set of observers.
 *
 */
public abstract class ObservableLifecycle implements Lifecycle {
  /**
   * Backed by a set, so adding the same observer twice has no effect and returns false.
   */
  private final Set<Observer> observers  = new HashSet<>();
  private Context context;
  private boolean started                = false;

  protected Context getContext() {
    return context;
  }

  /**
   * Override in derived classes to dispatch when an observer is notified.
   */
  protected void dispatch(Observer obs, Object event) {
  }

  /**
   * Notifies all registered observers with the provided event.
   */
  protected void notifyObservers(Object event) {
    // dispatch runs under the observers lock, so overrides must not call addObserver or
    // removeObserver on another thread and wait.
    synchronized (observers) {
      for (Observer obs : observers) {
        dispatch(obs, event);
      }
    }
  }

  protected void onStart() {}

  protected void onStop() {}

  /**
   * Add a specific observer to the observers.
   */
  protected boolean addObserver(Observer obs) {
    boolean result;

    synchronized (observers) {
      result = observers.add(obs);
    }

    return result;
  }

  protected boolean removeObserver(Observer obs) {
    boolean result;

    synchronized (observers) {
      result = observers.remove(obs);
    }

    return result;
  }

  @Override
  public boolean isStarted() {
    return started;
  }

  /**
   * Stores the context and starts, unless already started.
   */
  @Override
  public void start(Context context) {
    // A second start is ignored, so the first context is kept.
    if (started) { return; }
    this.context = context;
    // The flag is set only after onStart returns, so isStarted() stays false inside onStart and
    // after it throws.
    onStart();
    started = true;
  }

  /**
   * Stops, unless not started.
   */
  @Override
  public void stop() {
    if (!started) { return; }
    // As with start, the flag is cleared only after onStop completes.
    onStop();
    started = false;
  }
}
