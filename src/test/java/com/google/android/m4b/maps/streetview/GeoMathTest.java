/*
 * Checks the int clamp: 2 rises to the lower bound 5, and -3 within -5..5 stays unchanged.
 */
package com.google.android.m4b.maps.streetview;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GeoMathTest {

  @Test
  public void intClampKeepsValuesWithinItsBounds() {
    assertEquals(5, GeoMath.clamp(2, 5, 10));
    assertEquals(-3, GeoMath.clamp(-3, -5, 5));
  }
}
