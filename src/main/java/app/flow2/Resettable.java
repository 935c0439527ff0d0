/*
 * Marks an object that can return itself to its starting state.
 */
package app.flow2;

public interface Resettable {

  void reset();
}
