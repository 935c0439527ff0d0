package com.google.android.m4b.maps.camera;

/**
 * Base class for list items that hold a camera.
 */
public abstract class LogStore implements LogListItem {

  /**
   * Volatile so that a camera stored by one thread is seen by readers on other threads.
   */
  protected volatile Camera detail;

  public LogStore(Camera detail) {
    this.detail = detail;
  }

  public abstract int size();

  /**
   * Returns a new item for the given update.
   */
  public abstract LogListItem withUploader(LogUpdate update);

  @Override
  public Camera getDetail() {
    return this.detail;
  }
}
