package app.flow;

/**
 * Receives title, layout and message updates for a screen.
 */
public interface ScreenListener {
  void setTitle(String title);

  void setLayout(int type);

  void showMessage(int messageType, String messageText);

  void showDetail(int errorNumber, int errorRecord, String errorField);
}
