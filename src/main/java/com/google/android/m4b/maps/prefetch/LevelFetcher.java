/*
 * Walks tiles in breadth-first levels for the scheduler's prefetch phase. reset seeds level zero
 * from the owner's pendingTiles and must run before advance, because iterator starts null. Each
 * advance may add tileSource.a of the last tile to the next level. It moves to that level once the
 * current one runs out, until maxDepth is reached, and returns the next request or null.
 */
package com.google.android.m4b.maps.prefetch;

import com.google.android.m4b.maps.an.ax;

import java.util.Iterator;
import java.util.LinkedHashSet;

final class LevelFetcher {
  private final TileFetchScheduler owner;
  private int depth;
  private LinkedHashSet<ax> currentLevel;
  private LinkedHashSet<ax> nextLevel;
  private Iterator<ax> iterator;
  private ax lastTile;
  private boolean allLocal;

  public LevelFetcher(TileFetchScheduler owner, boolean allLocal) {
    this.owner = owner;
    this.depth = 0;
    this.currentLevel = new LinkedHashSet<ax>();
    this.nextLevel = new LinkedHashSet<ax>();
    this.allLocal = allLocal;
  }

  public FetchRequest advance(boolean cacheHit) {
    if (lastTile != null && depth < owner.maxDepth) {
      if (!cacheHit) {
        ax neighbor =
          owner.tileSource.a(lastTile, owner.resolver);
        if (null != neighbor) {
          nextLevel.add(neighbor);
        }
      }
      if (!iterator.hasNext() && !nextLevel.isEmpty()) {
        depth++; // move on to the next level
        // Swapping, then clearing, reuses both sets rather than allocating a new one per level.
        LinkedHashSet<ax> tmp = currentLevel;
        currentLevel = nextLevel;
        nextLevel = tmp;
        nextLevel.clear();
        iterator = currentLevel.iterator();
      }
    }
    if (!iterator.hasNext()) {
      return null; // done
    } else {
      ax next = iterator.next();
      lastTile = next;
      // Level-zero tiles are always local requests; deeper ones are local only when allLocal is
      // set.
      return new FetchRequest(next, owner.nextToken(),
          allLocal || depth == 0);
    }
  }

  public void reset() {
    depth = 0;
    currentLevel.clear();
    nextLevel.clear();
    lastTile = null;
    currentLevel.addAll(owner.pendingTiles);
    iterator = currentLevel.iterator();
  }
}
