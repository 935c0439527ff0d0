package app.geo;

import android.graphics.Point;

/** A directed line segment from a start point to an end point. */
public class Line {
  private final Point start, end;
  private final double length, dx, dy, intercept;
  private final Double slope;
  private final Direction verticalDirection, horizontalDirection;

  /**
   * dx and dy form the unit direction vector; for 3-4-5, start (0,0) and end (3,4) give length 5,
   * dx 0.6, dy 0.8.
   */
  public Line(Point start, Point end)
  {
    this.start = start;
    this.end = end;
    double x = end.x - start.x;
    double y = end.y - start.y;
    length = Math.sqrt(Math.pow(x,2) + Math.pow(y,2));
    // A zero-length line keeps a zero vector, so both directions are null and slope is null.
    if(length > 0) {
      dy = y/length;
      dx = x/length;
    }
    else {
      dx = 0;
      dy = 0;
    }
    // Null means no movement along that axis.
    verticalDirection = dy < 0 ? Direction.up : dy > 0 ? Direction.down : null;
    horizontalDirection = dx < 0 ? Direction.left : dx > 0 ? Direction.right : null;
    if(dx != 0) {
      slope = dy/dx;
      // y = slope*x + intercept; for (0,0) to (3,4), slope is 4/3 and intercept is 0.
      intercept = start.y - slope * start.x;
    } else {
      // vertical line: slope is undefined
      slope = null;
      intercept = 0;
    }
  }

  /**
   * Copies fields by reference; the Point objects are shared with the other line.
   */
  public Line(Line other) {
    this.start = other.start;
    this.end = other.end;
    this.length = other.length;
    this.dx = other.dx;
    this.dy = other.dy;
    this.slope = other.slope;
    this.intercept = other.intercept;
    this.horizontalDirection = other.horizontalDirection;
    this.verticalDirection = other.verticalDirection;
  }

  /**
   * Rounded back to whole pixels, so it can differ from end.x - start.x by rounding.
   */
  protected int offsetX() { return (int)Math.round(dx * length); }

  protected int offsetY() { return (int)Math.round(dy * length); }

  public Point getEnd() {
    return end;
  }

  public double getLength() {
    return length;
  }

  public Point getStart() {
    return start;
  }

  public Direction getVerticalDirection() {
    return verticalDirection;
  }

  /** Returns null if no intersection available */
  public Point intersection(Line other)
  {
    /** either 2 vertical lines don't intersect, or one of the lines is not vertical, so slope is
     * defined (thus, not "vertical").
     */
    if(slope == null && other.slope == null)
      return null;
    // either two non-vertical lines are parallel, or one of the lines is vertical (infinite slope)
    if (slope != null && other.slope != null && slope == other.slope)
      return null;
    //If both lines are not vertical
    if(dx != 0 && other.dx != 0) {
      // Both slopes are defined here because both dx values are non-zero.
      double newX = (other.intercept - intercept) / (slope - other.slope);
      // the intersection has to lie within the x range of the other line
      if(!(newX <= Math.max(other.start.x, other.end.x) && newX >= Math.min(other.start.x, other.end.x)))
        return null;
      double newY = slope * newX + intercept;
      return new Point((int)Math.round(newX), (int)Math.round(newY));
    }
    // Only the other line's range is checked, not this segment's own range.
    if(dx == 0) { //this is vertical
      // the intersection has to lie within the x and y range of the other line
      if(!(start.x <= Math.max(other.start.x, other.end.x) && start.x >= Math.min(other.start.x, other.end.x)))
        return null;
      double y = other.slope * start.x + other.intercept;
      if(!(y <= Math.max(other.start.y, other.end.y) && y >= Math.min(other.start.y, other.end.y)))
        return null;
      return new Point(start.x, (int)Math.round(y));
    }
    //other is vertical
    double y = slope * other.start.x + intercept;
    if(!(y <= Math.max(other.start.y, other.end.y) && y >= Math.min(other.start.y, other.end.y)))
      return null;
    return new Point(other.start.x, (int)Math.round(y));
  }

  public Point midpoint() {
    return pointAt(length * 0.5);
  }

  public Line projectFromStart() {
    return mirroredFrom(start);
  }

  /** Returns a new Line of the same length, perpendicular to this line and starting at the given point. */
  public Line mirroredFrom(Point newStartPoint) {
    // Rotates the offset (x, y) to (y, -x), a quarter turn on screen.
    return new Line(newStartPoint, new Point(newStartPoint.x + offsetY(), newStartPoint.y - offsetX()));
  }

  /** Returns a Point along this line at (or very close to) the distance from its Start point */
  public Point pointAt(double distanceFromStart) {
    // Distances beyond the length or below zero give points past either end.
    int pox = start.x + (int) Math.round(dx * distanceFromStart);//offsetX
    int poy = start.y + (int) Math.round(dy * distanceFromStart);//offsetY
    return new Point(pox, poy);
  }

  /** Returns a Line with the same Start point and length, pointing in the opposite direction. */
  public Line reversed() {
    // Starts at the same point, so it goes back past start rather than running from end to start.
    return new Line(start, new Point(start.x - offsetX(), start.y - offsetY()));
  }

  /**
   * Keeps the same vector; the end is rounded to whole pixels.
   */
  public Line translatedTo(Point toNewPosition) {
    int newLoc2x = toNewPosition.x + (int)Math.round(dx * length);
    int newLoc2y = toNewPosition.y + (int)Math.round(dy * length);
    return new Line(toNewPosition, new Point(newLoc2x, newLoc2y));
  }
}
