package app.flow;

/**
 * identification interface that contains all basic members for entity's identification (id, name, description)
 */
public interface Identified {
  /**
   * identity
   */
  long getId();

  String getName();

  String getDescription();
}
