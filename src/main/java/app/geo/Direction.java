/*
 * Names the four directions, up, down, left and right, that Line reports.
 */
package app.geo;

public enum Direction {
  up, down, left, right;
}
