package app.route;

/**
 * This gives the winding sense of a division.
 */
public enum Direction {
/**
 * Clockwise
 */
	CW,
/**
 * Counter-clockwise
 */
	CCW;
}
