package app.flow;

/**
 * Told each command id that a call or scan names.
 */
public interface TextTarget {
  void announceCommandId(String commandId);
}
