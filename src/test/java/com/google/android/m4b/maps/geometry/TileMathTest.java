package com.google.android.m4b.maps.geometry;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TileMathTest {

  @Test
  public void shortestWrapDeltaCrossingZeroEastwardIsDirect() {
    int quarter = TileMath.BOUND / 2;
    assertEquals(quarter + 20, TileMath.shortestWrapDelta(-10, quarter + 10));
    // Across the world edge the wrapped way stays shorter.
    assertEquals(-200, TileMath.shortestWrapDelta(-TileMath.BOUND + 100, TileMath.BOUND - 100));
  }
}
