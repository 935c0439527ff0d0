package geometry;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GeodesyTest {

  @Test
  public void neighbourToTheWestLiesWest() {
    // Coordinates as the nearby list builds them: longitude first.
    Coordinate here = new Coordinate(5.0, 52.0);
    double bearing = Geodesy.bearing(here, new Coordinate(4.99, 52.0));
    assertEquals(270.0, bearing, 0.01);
    assertEquals("W", Geodesy.compassPoint(bearing));
  }
}
