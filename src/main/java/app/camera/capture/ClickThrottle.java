/*
 * Lets a click through only when at least 500 ms have passed since the last one allowed, with one
 * shared timestamp for all callers.
 */
package app.camera.capture;

public class ClickThrottle {
  private static long lastClickTime;
  
  public synchronized static boolean allowClick() {
    if ((System.currentTimeMillis() - lastClickTime) < 500)
      return false;
    
    lastClickTime = System.currentTimeMillis();
    return true;
  }
}
