package com.google.android.m4b.maps.gesture;

import android.os.SystemClock;

/**
 * Runs a loop to drive map redraw. Wakes up every interval and draws a
 * frame when one was requested or the scheduled frame time (see
 * {@link #setNextFrameTime(long)}) has passed.
 */
final class RenderThread extends Thread {
  private final RenderConfig owner;
  private volatile boolean running = true;
  /**
   * Written from other threads without the lock, so these are volatile.
   */
  private volatile int intervalMillis;
  private volatile boolean wakeRequested = false;
  /**
   * Guarded by the lock in suspendRendering and run.
   */
  boolean renderRequested = false;
  /**
   * Long.MAX_VALUE means no frame is scheduled.
   */
  private long nextFrameTime = Long.MAX_VALUE;

  public RenderThread(RenderConfig owner) {
    super("RenderDrive");
    this.owner = owner;
    this.intervalMillis = owner.frameIntervalMillis;
  }

  /**
   * Draws a frame right away.
   */
  public final synchronized void drawFrame() {
    owner.renderer.renderFrame();
  }

  /*
   * Send an updated interval to this RenderThread.
   */
  public final void setInterval(int intervalMillis) {
    if (this.intervalMillis == intervalMillis) {
      return;
    }
    // Intervals of 15 ms or less are ignored and the old one kept; an unchanged interval returns
    // without waking the thread.
    if (intervalMillis > 15) {
      this.intervalMillis = intervalMillis;
      this.wakeRequested = true;
      // Cuts the current sleep short; wakeRequested makes the loop sleep again with the new
      // interval instead of rendering.
      this.interrupt();
    }
  }

  /*
   * Updates the time at which the next frame is drawn.
   */
  public final synchronized void setNextFrameTime(long nextFrameTime) {
    this.nextFrameTime = nextFrameTime;
  }

  /*
   * Stops this engine from drawing more frames.
   */
  public final void stopLoop() {
    running = false;
    // Interrupt a sleep so that the loop ends right away.
    this.interrupt();
  }

  public final int getInterval() {
    return intervalMillis;
  }

  /**
   * Requests a frame and wakes the thread early; the loop keeps running until stopLoop.
   */
  public final void shutdown() {
    suspendRendering();
    interrupt();
  }

  /*
   * Marks that a frame should be drawn when the loop next wakes up.
   */
  public final synchronized void suspendRendering() {
    if (owner.renderer != null) {
      owner.renderer.wake();
    }
    renderRequested = true;
  }

  public final synchronized long getNextFrameTime() {
    return nextFrameTime;
  }

  /*
   * Executes the render thread run loop.
   */
  @Override
  public final void run() {
    // running is checked only here, so a frame already requested may still render once after
    // stopLoop.
    while (running) {
      do {
        try {
          // Cleared before each sleep, so only an interval change restarts the sleep; other
          // interrupts fall through to the render check.
          wakeRequested = false;
          Thread.sleep(intervalMillis);
        } catch (InterruptedException e) {
        }
      } while (wakeRequested);
      synchronized (this) {
        // Rendering holds the lock, so setNextFrameTime, suspendRendering and drawFrame block
        // while a frame is drawn.
        if (renderRequested || nextFrameTime <= SystemClock.uptimeMillis()) {
          renderRequested = false;
          // After each frame the schedule reverts to none; callers must set it again.
          nextFrameTime = Long.MAX_VALUE;
          owner.renderer.renderFrame();
        }
      }
    }
  }
}
