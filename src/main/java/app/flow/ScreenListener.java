/*
 * Receives sync progress: text messages, progress values, status updates and completion codes.
 */
package app.flow;

public interface ScreenListener {
  void onMessage(String message);

  void onProgress(int progress);

  void onSyncComplete(int code, String message);

  void updateStatus(int code, int progress, String message);
}
