package app.flow;

/**
 * Target that accepts replacement text.
 */
public interface TextTarget {
  void setText2(String text);
}
