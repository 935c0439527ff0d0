/*
 * For allLocal false and then true, a fetcher over a scheduler holding one pending entry must,
 * after reset, make its first advance a local request.
 */
package com.google.android.m4b.maps.prefetch;

import static org.junit.Assert.assertTrue;

import com.google.android.m4b.maps.an.ax;

import org.junit.Test;

public class LevelFetcherTest {

  @Test
  public void levelZeroTilesAndAllLocalTilesAreLocal() {
    for (boolean allLocal : new boolean[] { false, true }) {
      TileFetchScheduler scheduler = new TileFetchScheduler(2, 4, false, allLocal);
      scheduler.pendingTiles.add(new ax(3, 1, 2));
      LevelFetcher fetcher = new LevelFetcher(scheduler, allLocal);
      fetcher.reset();
      assertTrue(fetcher.advance(false).isLocalRequest);
    }
  }
}
